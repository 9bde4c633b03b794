package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/** One word with its start and end times. */
@JsonClass(generateAdapter = true)
data class QrWordTs(val word: String, val start: Double, val end: Double)
