@file:JvmName("COSImageUtilsKt")

package com.qualavan.castreader.util

/**
 * Extension functions for convenient COS image URL processing
 */
fun String?.cosImageUrl(
    size: COSImageSize = COSImageSize.ORIGINAL
): String? = COSImageUtils.getImageUrl(this, size)
