package com.qualavan.castreader.data.model

/**
 * A word and its character offset range within a text.
 */
data class WordSpan(
    val text: String,
    val startIndex: Int,
    val endIndex: Int,
)
