package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * text has no default, so a payload without it fails to decode.
 */
@JsonClass(generateAdapter = true)
data class QrFastParaIn(val text: String)
