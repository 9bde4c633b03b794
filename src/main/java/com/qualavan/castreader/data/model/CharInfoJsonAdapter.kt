/*
 * Converts CharInfo to and from a JSON object keyed n, v, d, gender and age. fromJson reads the
 * object once into locals and clears a mask bit for each optional key it meets. If all four
 * optional keys appeared, it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor, which is looked up by reflection and cached in constructorRef. toJson
 * writes the keys back in the same order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [CharInfo] 的 [JsonAdapter]。
 *
 * 新增字段时需同步更新此处 Options / fromJson / toJson。
 */
class CharInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CharInfo>() {

    /**
     * selectName returns an index into this list, so the numbered cases in fromJson must follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("n", "v", "d", "gender", "age")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "n")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "v")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "age")

    @Volatile
    private var constructorRef: Constructor<CharInfo>? = null

    override fun toString(): String = StringBuilder(30).append("GeneratedJsonAdapter(CharInfo)").toString()

    override fun fromJson(reader: JsonReader): CharInfo? {
        reader.beginObject()
        // 每个读到的可选字段清除对应位，未清除的位交给默认参数构造器补默认值
        var mask = -1
        var n: String? = null
        var v: String? = null
        var d: String? = null
        var gender: String? = null
        var age: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for n fails here, while an absent n fails only later, when
                    // the object is built.
                    n = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("n", "n", reader)
                }
                1 -> {
                    v = nullableStringAdapter.fromJson(reader)
                    // Bit k stands for constructor parameter k, so v, d, gender and age are bits 1
                    // to 4. A present key clears its bit even when its value is null.
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    d = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    gender = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    age = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 所有可选字段均已读取
        if (mask == -31) {
            // Clearing bits 1 to 4 from -1 leaves -1 minus 30, which is -31, so this path is taken
            // only when all four optional keys were present.
            return CharInfo(
                n = n ?: throw Util.missingProperty("n", "n", reader),
                v = v,
                d = d,
                gender = gender,
                age = age
            )
        }

        // The synthetic constructor takes the five fields, then the mask and a marker, and uses
        // the declared default wherever a bit is still set. For example, with only n and age
        // present, bits 1 to 3 stay set, so v, d and gender get their defaults.
        val constructor = constructorRef ?: CharInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(
            n ?: throw Util.missingProperty("n", "n", reader),
            v,
            d,
            gender,
            age,
            mask,
            null
        )
    }

    /**
     * Every key is written, nulls included, and the writer's serializeNulls setting decides
     * whether a null field shows up in the output.
     */
    override fun toJson(writer: JsonWriter, value_: CharInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("n")
        stringAdapter.toJson(writer, value_.n)
        writer.name("v")
        nullableStringAdapter.toJson(writer, value_.v)
        writer.name("d")
        nullableStringAdapter.toJson(writer, value_.d)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("age")
        nullableIntAdapter.toJson(writer, value_.age)
        writer.endObject()
    }
}
