/*
 * Converts GoogleBooksLibraryState to and from JSON with Moshi, reading the books through the
 * adapter Moshi supplies for List<GoogleBooksBook>. fromJson accepts the three fields in any
 * order, skips unknown ones and clears one mask bit per field read. When all three were read, it
 * calls the primary constructor. Otherwise it calls the cached synthetic defaults constructor, so
 * a missing hash becomes null, missing books an empty list and a missing time 0.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GoogleBooksLibraryStateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GoogleBooksLibraryState>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "accountIdentityHash",
            "books",
            "updatedAtEpochMs",
        )

    /**
     * Typed String? so an explicit JSON null hash is stored rather than rejected.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accountIdentityHash",
        )

    /**
     * Built from a parameterized List type, so each element is decoded by whatever adapter Moshi
     * resolves for GoogleBooksBook.
     */
    private val booksAdapter: JsonAdapter<List<GoogleBooksBook>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GoogleBooksBook::class.java,
            ),
            emptySet(),
            "books",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "updatedAtEpochMs",
        )

    @Volatile
    private var constructorRef: Constructor<GoogleBooksLibraryState>? = null

    override fun fromJson(reader: JsonReader): GoogleBooksLibraryState {
        var accountIdentityHash: String? = null
        var books: List<GoogleBooksBook>? = null
        var updatedAt: Long? = 0L
        // A cleared bit n means constructor parameter n was read; set bits fall back to the default value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accountIdentityHash = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // A null books value is an error, but an absent books key falls back to the
                    // empty-list default.
                    books = booksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("books", "books", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAtEpochMs", "updatedAtEpochMs", reader)
                    mask = mask and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties were present: no defaults are needed.
        if (mask == -8) {
            // -8 is -1 with bits 0 to 2 cleared (1+2+4 = 7); the cast on books holds because bit 1
            // is only cleared after a non-null list was read.
            return GoogleBooksLibraryState(accountIdentityHash, books as List<GoogleBooksBook>, updatedAt!!)
        }

        // Resolved once and cached in constructorRef; the parameters are the three property types,
        // the Int mask and Kotlin's marker.
        val localConstructor: Constructor<GoogleBooksLibraryState> =
            constructorRef
                ?: GoogleBooksLibraryState::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        List::class.java,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

        // Example: {"books": []} clears only bit 1, giving mask -3, so the hash defaults to null
        // and the time to 0.
        return localConstructor.newInstance(accountIdentityHash, books, updatedAt, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: GoogleBooksLibraryState?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("accountIdentityHash")
        stringAdapter.toJson(writer, value.accountIdentityHash)
        writer.name("books")
        booksAdapter.toJson(writer, value.books)
        writer.name("updatedAtEpochMs")
        longAdapter.toJson(writer, value.updatedAtEpochMs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GoogleBooksLibraryState)"
}
