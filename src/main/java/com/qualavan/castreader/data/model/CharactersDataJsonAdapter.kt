/*
 * Reads and writes the JSON form of CharactersData, the analysis payload with status, count and
 * lists of characters, relations and stages. Every property has a default, so fromJson clears one
 * mask bit per key it reads. Only when all six keys appear does it call the constructor directly;
 * otherwise a cached reflective constructor applies defaults for the rest. Nested lists go through
 * adapters that Moshi resolves for each element type.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CharactersDataJsonAdapter(moshi: Moshi) : JsonAdapter<CharactersData>() {
    /**
     * The reflective constructor is looked up on first need and then reused; Volatile publishes it
     * to other threads.
     */
    @Volatile
    private var constructorReference: Constructor<CharactersData>? = null

    /**
     * Positions here are the indexes selectName returns, and they must match the branches 0 to 5
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "analysisStatus",
        "analyzedAt",
        "totalCharacters",
        "characters",
        "relations",
        "stages"
    )

    /**
     * Used for both analysisStatus and analyzedAt.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "analysisStatus"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "totalCharacters"
    )

    private val nullableListOfBookCharacterAdapter: JsonAdapter<List<BookCharacter>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, BookCharacter::class.java),
        emptySet(),
        "characters"
    )

    private val nullableListOfCharacterRelationAdapter: JsonAdapter<List<CharacterRelation>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CharacterRelation::class.java),
        emptySet(),
        "relations"
    )

    private val nullableListOfCharacterStageAdapter: JsonAdapter<List<CharacterStage>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CharacterStage::class.java),
        emptySet(),
        "stages"
    )

    override fun toString(): String = "GeneratedJsonAdapter(CharactersData)"

    override fun fromJson(reader: JsonReader): CharactersData? {
        var analysisStatus: String? = null
        var analyzedAt: String? = null
        // Stays 0 until the key is read; on the reflective path the constructor's own default
        // applies, because bit 2 stays set.
        var totalCharacters: Int = 0
        var characters: List<BookCharacter>? = null
        var relations: List<CharacterRelation>? = null
        var stages: List<CharacterStage>? = null
        // Bits 0 to 5 follow the positions in options; a bit still set means that property takes
        // its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    analysisStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    analyzedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // A JSON null here throws instead of falling back to 0, while an absent key
                    // only leaves bit 2 set.
                    totalCharacters = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "totalCharacters",
                            "totalCharacters",
                            reader
                        )
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    characters = nullableListOfBookCharacterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    relations = nullableListOfCharacterRelationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    stages = nullableListOfCharacterStageAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFC0 is -1 with the low six bits cleared, meaning every key appeared. A payload
        // with only characters gives 0xFFFFFFF7, so the other five properties take their defaults
        // through the reflective branch, and an empty object leaves -1.
        return if (mask0 == 0xFFFFFFC0.toInt()) {
            CharactersData(
                analysisStatus = analysisStatus,
                analyzedAt = analyzedAt,
                totalCharacters = totalCharacters,
                characters = characters,
                relations = relations,
                stages = stages
            )
        } else {
            // The lookup signature is the six properties, then the int mask, then the marker,
            // which is passed as null.
            val localConstructor = constructorReference
                ?: CharactersData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorReference = it }

            // No property is required, so this branch never throws for a missing key.
            localConstructor.newInstance(
                analysisStatus,
                analyzedAt,
                totalCharacters,
                characters,
                relations,
                stages,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CharactersData?) {
        // Null is rejected rather than written; wrap the adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("analysisStatus")
        nullableStringAdapter.toJson(writer, value_.analysisStatus)
        writer.name("analyzedAt")
        nullableStringAdapter.toJson(writer, value_.analyzedAt)
        writer.name("totalCharacters")
        intAdapter.toJson(writer, value_.totalCharacters)
        // The nested lists are written by their element adapters in the same fixed key order as
        // options.
        writer.name("characters")
        nullableListOfBookCharacterAdapter.toJson(writer, value_.characters)
        writer.name("relations")
        nullableListOfCharacterRelationAdapter.toJson(writer, value_.relations)
        writer.name("stages")
        nullableListOfCharacterStageAdapter.toJson(writer, value_.stages)
        writer.endObject()
    }
}
