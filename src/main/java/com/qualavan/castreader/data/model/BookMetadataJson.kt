package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * 用于JSON转换的中间类
 */
@JsonClass(generateAdapter = true)
data class BookMetadataJson(
    val cover: String? = null,
    val title: String? = null,
    val author: String? = null,
    val rating: Any? = null,
    val description: String? = null,
    val date: String? = null
)
