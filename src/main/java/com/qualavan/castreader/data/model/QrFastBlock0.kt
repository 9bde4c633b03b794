/*
 * Holds narration text and marks, both defaulting to empty values.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrFastBlock0(
  val narration: String = "",
  val marks: List<QrFastMark> = emptyList(),
)
