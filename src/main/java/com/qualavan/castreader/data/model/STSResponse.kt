/*
 * Required success flag plus optional credentials that default to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class STSResponse(
    val success: Boolean,
    val sts: STSCredentials? = null
)
