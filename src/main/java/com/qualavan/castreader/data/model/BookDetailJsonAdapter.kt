/*
 * Converts BookDetail to and from a JSON object through Moshi, handing each field to a delegate
 * adapter obtained from the Moshi instance at construction. Reading matches keys by their position
 * in the options table and records in a bit mask which defaultable fields appeared. It then picks
 * between the primary constructor and a cached default-arguments constructor. Writing emits all
 * eight keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookDetail>() {

    /**
     * Volatile so a constructor found on one thread is visible to others; two threads racing may
     * each do the lookup, and both get an equivalent object.
     */
    @Volatile
    private var constructorRef: Constructor<BookDetail>? = null
    /**
     * Key order matters: selectName returns the index in this list, and the branches and mask bits
     * in fromJson use those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid", "cover", "name", "author", "genre", "metadata", "indices", "content"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cover")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "genre"
    )
    private val nullableBookDetailMetadataAdapter: JsonAdapter<BookDetailMetadata?> = moshi.adapter(BookDetailMetadata::class.java, emptySet(), "metadata")
    private val nullableListOfBookIndexAdapter = moshi.adapter<List<BookIndex>?>(
        Types.newParameterizedType(List::class.java, BookIndex::class.java), emptySet(), "indices"
    )

    override fun toString(): String = "GeneratedJsonAdapter(BookDetail)"

    override fun fromJson(reader: JsonReader): BookDetail {
        var uid: String? = null
        var cover: String? = null
        var name: String? = null
        var author: String? = null
        var genre: List<String>? = null
        var metadata: BookDetailMetadata? = null
        var indices: List<BookIndex>? = null
        var content: String? = null
        // Starts with all 32 bits set, and each defaultable key that is present clears its bit
        // (cover 1, author 3, genre 4, metadata 5, indices 6, content 7); uid and name, bits 0 and
        // 2, are required and are never cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                }
                1 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    genre = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    metadata = nullableBookDetailMetadataAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    indices = nullableListOfBookIndexAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                -1 -> {
                    // Index -1 means a key not in the options table, so both its name and value
                    // are skipped and unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Bits 1, 3, 4, 5, 6 and 7 sum to 250, so -251 means every defaultable key was present,
        // even with a null value, and the primary constructor can take all values as read; if
        // cover alone is absent, mask is -249 and control falls through.
        if (mask == -251) {
            return BookDetail(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                cover = cover,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                author = author,
                genre = genre,
                metadata = metadata,
                indices = indices,
                content = content
            )
        }

        // The synthetic constructor takes the eight fields, the mask and a marker; set mask bits
        // make Kotlin use BookDetail's declared default for those parameters, so absent keys get
        // defaults while present nulls stay null.
        var constructor = constructorRef
        if (constructor == null) {
            constructor = BookDetail::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                List::class.java, BookDetailMetadata::class.java, List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }
        // The trailing null fills the DefaultConstructorMarker slot.
        return constructor.newInstance(
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            cover, name ?: throw Util.missingProperty("name", "name", reader),
            author, genre, metadata, indices, content, mask, null
        )
    }

    /**
     * Every key is written even when its value is null; whether those names reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: BookDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("genre")
        nullableListOfStringAdapter.toJson(writer, value_.genre)
        writer.name("metadata")
        nullableBookDetailMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("indices")
        nullableListOfBookIndexAdapter.toJson(writer, value_.indices)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
