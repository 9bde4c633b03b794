/*
 * Converts CharacterRelationInfo to and from a JSON object keyed char, type and description. char
 * and type are required and throw when null or absent, while description is optional. fromJson
 * tracks description in a mask and then picks either the primary constructor or the cached
 * synthetic defaults constructor, in the same way as for CharInfo.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [CharacterRelationInfo] 的 [JsonAdapter]，原理与 [CharInfoJsonAdapter] 相同。
 */
class CharacterRelationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterRelationInfo>() {

    /**
     * selectName's results 0, 1 and 2 choose the branches below, so this order must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("char", "type", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "char")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<CharacterRelationInfo>? = null

    override fun toString(): String =
        StringBuilder(43).append("GeneratedJsonAdapter(CharacterRelationInfo)").toString()

    override fun fromJson(reader: JsonReader): CharacterRelationInfo? {
        reader.beginObject()
        var char: String? = null
        var type: String? = null
        var description: String? = null
        // 前两字段必填，第三字段可选；读到 description 时清除其位
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for char or type throws here, and an absent key throws
                    // after endObject.
                    char = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("char", "char", reader)
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // description is constructor parameter 2, so its bit is 0x4.
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped together with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bit 2 cleared is -5, so this means description was present, possibly as null.
        if (mask == -5) {
            return CharacterRelationInfo(
                char = char ?: throw Util.missingProperty("char", "char", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                description = description
            )
        }

        // The parameter types are the three strings, the int mask and the defaults marker, and the
        // reflective lookup happens once and is then reused.
        val constructor = constructorRef ?: CharacterRelationInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // This is reached when description was absent: bit 2 stays set, so the constructor applies
        // its default.
        return constructor.newInstance(
            char ?: throw Util.missingProperty("char", "char", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            description,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CharacterRelationInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("char")
        stringAdapter.toJson(writer, value_.char)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("description")
        // description is written even when it is null, and the writer's serializeNulls setting
        // decides whether it appears.
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
