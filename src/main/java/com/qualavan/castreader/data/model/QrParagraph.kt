/*
 * Holds a paragraph's id, text and QrRect, all required when parsed.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrParagraph(val id: String, val text: String, val rect: QrRect)
