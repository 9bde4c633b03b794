package com.qualavan.castreader.ui.components

/**
 * Both fields default to null, so an empty state needs no arguments.
 */
private data class EmojiState(
    val speaker: String? = null,
    val emoji: String? = null
)
