/*
 * Holds the result of a character analysis: its status, time and count, which defaults to 0, plus
 * optional lists of characters, relations and stages.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharactersData(
    @Json(name = "analysisStatus") val analysisStatus: String? = null,
    @Json(name = "analyzedAt") val analyzedAt: String? = null,
    @Json(name = "totalCharacters") val totalCharacters: Int = 0,
    val characters: List<BookCharacter>? = null,
    val relations: List<CharacterRelation>? = null,
    val stages: List<CharacterStage>? = null
)
