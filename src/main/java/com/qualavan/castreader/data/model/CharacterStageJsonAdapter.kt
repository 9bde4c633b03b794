/*
 * Reads and writes the JSON form of a CharacterStage, using Moshi adapters built once per instance
 * for each field type. fromJson matches each key by its position in options and records in a bit
 * mask which of the three optional fields it saw. It then either calls the constructor directly or
 * goes through a cached reflective constructor that fills in defaults for the fields it did not
 * see. toJson writes all six keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CharacterStageJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterStage>() {
    /**
     * Caches the reflective constructor lookup, and Volatile lets other threads see the stored
     * reference; if two threads race, the lookup just runs twice.
     */
    @Volatile
    private var constructorReference: Constructor<CharacterStage>? = null

    /**
     * selectName returns the index of the matched key in this list, so this order must match
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "charCode",
        "stageIndex",
        "stageName",
        "emotions",
        "chapterStart",
        "chapterEnd"
    )

    /**
     * Used for both charCode and stageName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "charCode"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "stageIndex"
    )
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "emotions"
    )

    /**
     * Used for both chapterStart and chapterEnd; the boxed Int type lets a JSON null through as a
     * Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "chapterStart"
    )

    override fun toString(): String = "GeneratedJsonAdapter(CharacterStage)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CharacterStage {
        var stageIndex: Int? = null
        var stageName: String? = null
        var charCode: String? = null
        var emotions: List<String>? = null
        // Starts with every bit set, and a set bit tells the constructor to use that parameter's
        // default; bits 3, 4 and 5 are cleared when emotions, chapterStart and chapterEnd are
        // read, even if their value is null.
        var mask0 = -1
        var chapterStart: Int? = null
        var chapterEnd: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped along with their values, so an unknown field
                    // does not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a required field throws here, while an absent field is
                // caught later by missingProperty.
                0 -> charCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "charCode",
                        "charCode",
                        reader
                    )

                1 -> stageIndex = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stageIndex", "stageIndex", reader)

                2 -> stageName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stageName", "stageName", reader)

                3 -> {
                    emotions = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    chapterStart = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    chapterEnd = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()

        // All three optional fields present: call the primary constructor directly
        return if (mask0 == 0xFFFFFFC7.toInt()) {
            CharacterStage(
                charCode = charCode ?: throw Util.missingProperty("charCode", "charCode", reader),
                stageIndex = stageIndex ?: throw Util.missingProperty("stageIndex", "stageIndex", reader),
                stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
                emotions = emotions,
                chapterStart = chapterStart,
                chapterEnd = chapterEnd
            )
        } else {
            // Looks up the defaults constructor, whose parameters are the six properties, then the
            // int mask, then a marker that is passed as null.
            val localConstructor = constructorReference
                ?: CharacterStage::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorReference = it }
            // Required fields are still checked here, so a missing charCode throws on this path
            // too; the mask is passed unchanged, including bits 0 to 2.
            localConstructor.newInstance(
                charCode ?: throw Util.missingProperty("charCode", "charCode", reader),
                stageIndex ?: throw Util.missingProperty("stageIndex", "stageIndex", reader),
                stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
                emotions,
                chapterStart,
                chapterEnd,
                mask0,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CharacterStage?) {
        // Null is rejected rather than written; callers that need nulls must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("charCode")
        stringAdapter.toJson(writer, value_.charCode)
        writer.name("stageIndex")
        intAdapter.toJson(writer, value_.stageIndex)
        writer.name("stageName")
        stringAdapter.toJson(writer, value_.stageName)
        // Optional fields go through nullable adapters, so whether a null value keeps its key
        // depends on the writer's serializeNulls setting.
        writer.name("emotions")
        nullableListOfStringAdapter.toJson(writer, value_.emotions)
        writer.name("chapterStart")
        nullableIntAdapter.toJson(writer, value_.chapterStart)
        writer.name("chapterEnd")
        nullableIntAdapter.toJson(writer, value_.chapterEnd)
        writer.endObject()
    }
}
