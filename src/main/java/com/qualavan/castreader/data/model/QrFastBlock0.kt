package com.qualavan.castreader.data.model

import dg.l_2

/**
 * Both properties have defaults, so a missing key falls back to "" or an empty list.
 */
@l_2(generateAdapter = true)
data class QrFastBlock0(
  val narration: String = "",
  val marks: List<QrFastMark> = emptyList(),
)
