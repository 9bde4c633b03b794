package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * One dialogue sent with a dialogue TTS request: its speaker's voice traits and its character range
 * in the input.
 */
@JsonClass(generateAdapter = true)
data class DialogueInfo(
    val text: String,
    val speaker: String,
    val gender: String,
    val age: Int,
    val start: Int,
    val end: Int
)
