/*
 * Holds an optional speaker and emoji as one immutable value, both null by default.
 */
package com.qualavan.castreader.ui.components

internal data class EmojiState(
    val speaker: String? = null,
    val emoji: String? = null
)
