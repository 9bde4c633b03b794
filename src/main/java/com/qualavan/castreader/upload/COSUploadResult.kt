package com.qualavan.castreader.upload

/**
 * The object key an upload was stored under, and its URL.
 */
data class COSUploadResult(
    val key: String,
    val url: String
)
