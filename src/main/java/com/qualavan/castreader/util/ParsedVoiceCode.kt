/*
 * Holds a parsed voice code's optional gender, age and trait, plus a narrator flag.
 */
package com.qualavan.castreader.util

data class ParsedVoiceCode(
    val gender: String?,
    val age: Int?,
    val trait: String?,
    val isNarrator: Boolean
)
