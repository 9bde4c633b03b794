/*
 * Reads and writes CollectionBooksData as a JSON object with the keys collection, books and total,
 * delegating each value to its own Moshi adapter. While parsing, a three-bit mask tracks which
 * keys have arrived and unknown keys are skipped. A fully populated object goes straight to the
 * primary constructor, and any other object goes through the reflective defaults constructor,
 * whose handle is looked up once and then kept.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CollectionBooksDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectionBooksData>() {
    /**
     * The positions collection 0, books 1 and total 2 set the when branches below and the mask bit
     * each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("collection", "books", "total")
    private val collectionInfoAdapter: JsonAdapter<CollectionInfo?> =
        moshi.adapter(CollectionInfo::class.java, emptySet(), "collection")
    /**
     * The parameterized List<Book> type asks Moshi for a list adapter whose elements go through
     * Book's own adapter.
     */
    private val booksAdapter: JsonAdapter<List<Book>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Book::class.java), emptySet(), "books")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
    /**
     * Resolved lazily the first time a key is absent; a race between threads only repeats the
     * lookup, since each thread stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CollectionBooksData>? = null

    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("CollectionBooksData").append(')') }

    override fun fromJson(reader: JsonReader): CollectionBooksData {
        var collection: CollectionInfo? = null
        var books: List<Book>? = null
        var total = 0
        // Starts with all bits set, so every field counts as missing until its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value, including any nested structure, leaves
                    // the reader at the next key.
                    reader.skipValue()
                }
                0 -> {
                    collection = collectionInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    books = booksAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // total is a non-null Int, so a JSON null throws; a null collection or null
                    // books passes through.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                            "total", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0, 1 and 2 from -1 gives 0xfffffff8; for {"books":[],"total":3} mask0 is
        // 0xfffffff9, so collection falls back to null.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are present.
            // Arguments cannot be null because they are not marked as nullable in the source,
            // or a `NullPointerException` has been thrown above.
            @Suppress("UNCHECKED_CAST")
            CollectionBooksData(
                collection = collection,
                books = books,
                total = total as Int
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CollectionBooksData> = this.constructorRef ?:
                CollectionBooksData::class.java.getDeclaredConstructor(CollectionInfo::class.java,
                List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The constructor uses the default for each parameter whose mask bit is still set and
            // ignores the value passed in that position.
            localConstructor.newInstance(
                collection,
                books,
                total,
                mask0,
                null
            )
        }
    }

    /**
     * A null argument throws, so nullable values need the adapter wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CollectionBooksData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collection")
        collectionInfoAdapter.toJson(writer, value_.collection)
        writer.name("books")
        booksAdapter.toJson(writer, value_.books)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
