package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * One dialogue of a book's protocol: its text, speaker code and paragraph index; emoji, start and
 * end may be absent.
 */
@JsonClass(generateAdapter = true)
data class Dialogue(
    val text: String,
    val spk: String,
    val para: Int,
    val emoji: String? = null,
    val start: Int? = null,
    val end: Int? = null
)
