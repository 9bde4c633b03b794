/*
 * Carries version v (default 3) plus an optional platform, CharInfo map, Dialogue list and
 * String-to-String charMapping, each defaulting to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProtocolJson(
    val v: Int = 3,
    val platform: String? = null,
    val chars: Map<String, CharInfo>? = null,
    val dialogues: List<Dialogue>? = null,
    @Json(name = "charMapping")
    val charMapping: Map<String, String>? = null
)
