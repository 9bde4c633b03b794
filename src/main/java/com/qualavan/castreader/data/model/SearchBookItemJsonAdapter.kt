/*
 * Reads and writes SearchBookItem as a Moshi JSON object with the keys uid, name, cover and
 * metadata. fromJson reads the object once, keeping each decoded value in a local and noting in a
 * bit mask which optional keys appeared. It then builds the item with the plain constructor or,
 * through reflection, with the defaults constructor that takes the mask. toJson writes the same
 * four keys in a fixed order, and the only state kept between calls is the cached constructor.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchBookItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchBookItem>() {
    /**
     * The order here fixes the indexes selectName returns, 0 for uid up to 3 for metadata, and the
     * when branches and mask bit positions depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name",
            "cover", "metadata")

    /**
     * Shared by uid and name; a null result from it is turned into an error, because both
     * properties are non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "cover")

    private val nullableSearchBookMetadataAdapter: JsonAdapter<SearchBookMetadata?> =
            moshi.adapter(SearchBookMetadata::class.java, emptySet(), "metadata")

    @Volatile
    private var constructorRef: Constructor<SearchBookItem>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SearchBookItem").append(')') }

    override fun fromJson(reader: JsonReader): SearchBookItem? {
        var uid: String? = null
        var name: String? = null
        var cover: String? = null
        var metadata: SearchBookMetadata? = null
        reader.beginObject()
        // Each present optional property clears its bit; untouched bits select the default value
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not listed in options are skipped together with their values, so extra
                    // fields do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), which is the position of cover among the constructor
                    // parameters.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    metadata = nullableSearchBookMetadataAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // When both cover and metadata are present, the mask is -1 with bits 2 and 3 cleared,
        // 0xfffffff3. If only cover arrives, the mask is 0xfffffff7, so bit 3 stays set and
        // metadata takes its default null.
        if (mask == 0xfffffff3.toInt()) {
            return SearchBookItem(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                cover = cover,
                metadata = metadata
            )
        } else {
            // The lookup names the four properties plus an Int mask and the default-constructor
            // marker, which receives null; a missing uid or name throws before newInstance runs.
            val localConstructor = constructorRef ?:
                    SearchBookItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, SearchBookMetadata::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                cover,
                metadata,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchBookItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        // cover and metadata are written even when null, and the writer's serializeNulls setting
        // decides whether they appear.
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)

        writer.name("metadata")
        nullableSearchBookMetadataAdapter.toJson(writer, value_.metadata)

        writer.endObject()
    }
}
