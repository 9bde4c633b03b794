/*
 * Converts RelatedBook to and from a JSON object with the keys uid, name and cover. fromJson makes
 * one pass over the object and matches each key against the options table. It then builds the
 * instance directly when cover appeared. When cover is absent, it uses the Kotlin defaults
 * constructor, which is looked up by reflection once and cached in constructorRef. toJson writes
 * all three keys in a fixed order and throws on a null value unless the adapter is wrapped with
 * nullSafe().
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RelatedBookJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RelatedBook>() {
    /**
     * selectName returns a position in this list, so the when branches 0, 1 and 2 rely on this
     * exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "cover")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    /**
     * This is filled on the first parse that lacks cover. It is volatile so that other threads see
     * the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RelatedBook>? = null

    /**
     * 33 is the exact length of GeneratedJsonAdapter(RelatedBook): 21 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RelatedBook").append(')')
    }

    override fun fromJson(reader: JsonReader): RelatedBook {
        var uid: String? = null
        var name: String? = null
        var cover: String? = null
        // Each bit stands for one constructor parameter, and a set bit makes the defaults
        // constructor use that parameter's default; only bit 2, for cover, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for uid or name throws here instead of being stored, and a
                    // repeated key overwrites the earlier value.
                    uid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
                            "uid", reader)
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    cover = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), so -1 becomes 0xfffffffb, even when the cover value
                    // read is null.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"uid":"a","name":"b","cover":null} this matches and cover is null. For
        // {"uid":"a","name":"b"} mask0 stays -1 and cover takes its default.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RelatedBook(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                cover = cover
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    RelatedBook::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A missing uid or name throws before the reflective call, and the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                cover,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RelatedBook?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("cover")
        this.nullableStringAdapter.toJson(writer, value_.cover)
        writer.endObject()
    }
}
