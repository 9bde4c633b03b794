/*
 * Reads and writes BookDetailData JSON with Moshi, mapping the key related_books to relatedBooks.
 * Both fields are optional. fromJson clears bit 0 or bit 1 of a mask when book or related_books
 * appears. It builds the object directly when both appeared; otherwise it calls the cached
 * constructor with the mask so absent fields take their defaults. toJson writes both keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Manual Moshi JsonAdapter for BookDetailData.
 */
class BookDetailDataJsonAdapter(moshi: Moshi) : JsonAdapter<BookDetailData>() {
    private val options = JsonReader.Options.of("book", "related_books")
    private val nullableBookDetailAdapter: JsonAdapter<BookDetail?> =
        moshi.adapter(BookDetail::class.java, emptySet(), "book")
    /**
     * Types.newParameterizedType builds List<RelatedBook>, so Moshi resolves an element adapter
     * for RelatedBook rather than an untyped list.
     */
    private val nullableRelatedBooksAdapter: JsonAdapter<List<RelatedBook>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RelatedBook::class.java),
        emptySet(),
        "relatedBooks",
    )

    @Volatile
    private var constructorRef: Constructor<BookDetailData>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(BookDetailData)")
    }

    override fun fromJson(reader: JsonReader): BookDetailData {
        var book: BookDetail? = null
        var relatedBooks: List<RelatedBook>? = null
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the options order: 0 is book, 1 is related_books.
            when (reader.selectName(options)) {
                0 -> {
                    book = nullableBookDetailAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    relatedBooks = nullableRelatedBooksAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: a JSON object holding only book leaves the mask at -2, so this check fails and
        // the constructor below gives relatedBooks its default.
        if (mask == -4) {
            return BookDetailData(
                book = book,
                relatedBooks = relatedBooks,
            )
        }

        // List is passed raw because reflection matches erased parameter types; the trailing int
        // and marker complete the synthetic defaults signature.
        val local = this.constructorRef
            ?: (BookDetailData::class.java.getDeclaredConstructor(
                BookDetail::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it })

        return local.newInstance(book, relatedBooks, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: BookDetailData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("book")
        nullableBookDetailAdapter.toJson(writer, value.book)
        writer.name("related_books")
        nullableRelatedBooksAdapter.toJson(writer, value.relatedBooks)
        writer.endObject()
    }
}
