/*
 * Reads BookDetailMetadata leniently from JSON and writes it back as a map, for registration with
 * Moshi through its FromJson and ToJson annotations. fromJson walks the object key by key and
 * turns null, mistyped or unparseable values into null instead of failing; unknown keys are
 * skipped, and text fields go through readText. toJson uses the same key names, including
 * review_count, so its output reads back through fromJson.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class BookDetailMetadataAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): BookDetailMetadata? {
        // A top-level JSON null is consumed and yields null rather than an empty metadata object.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return null
        }

        var cover: String? = null
        var title: String? = null
        var author: String? = null
        var rating: Double? = null
        var description: String? = null
        var publisher: String? = null
        var language: String? = null
        var reviewCount: Int? = null
        var date: String? = null
        var genre: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys are matched as exact strings, and a repeated key overwrites the earlier value.
            when (reader.nextName()) {
                "cover" -> cover = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "title" -> title = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "author" -> author = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "rating" -> rating = when (reader.peek()) {
                    JsonReader.Token.NULL -> {
                        reader.nextNull<Unit>()
                        null
                    }
                    JsonReader.Token.NUMBER -> reader.nextDouble()
                    JsonReader.Token.STRING -> reader.nextString().toDoubleOrNull()
                    else -> {
                        // Objects, arrays and booleans are skipped whole, which keeps the reader
                        // aligned at the next key.
                        reader.skipValue()
                        null
                    }
                }

                "description" -> description = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "publisher" -> publisher = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "language" -> language = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "review_count" -> reviewCount = when (reader.peek()) {
                    JsonReader.Token.NULL -> {
                        reader.nextNull<Unit>()
                        null
                    }
                    // nextInt accepts only whole numbers within Int range, so 120 works but 12.5
                    // throws instead of becoming null.
                    JsonReader.Token.NUMBER -> reader.nextInt()
                    // A string like "120" parses to 120, while "1,200" is not a valid Int and
                    // gives null.
                    JsonReader.Token.STRING -> reader.nextString().toIntOrNull()
                    else -> {
                        reader.skipValue()
                        null
                    }
                }

                "date" -> date = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    readText(reader)
                }

                "genre" -> genre = when (reader.peek()) {
                    JsonReader.Token.NULL -> {
                        reader.nextNull<Unit>()
                        null
                    }
                    JsonReader.Token.STRING -> {
                        // Splits only on comma plus space, so "Drama, Horror" gives two entries
                        // and "Drama,Horror" gives one; empty pieces are dropped, so an empty
                        // string gives an empty list.
                        reader.nextString().split(", ").filter { it.isNotEmpty() }
                    }
                    JsonReader.Token.BEGIN_ARRAY -> {
                        val list = mutableListOf<String>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // 数组中只保留字符串元素
                            if (reader.peek() == JsonReader.Token.STRING) {
                                list.add(reader.nextString())
                            } else {
                                reader.skipValue()
                            }
                        }
                        reader.endArray()
                        // For ["A", 1, null] this returns ["A"].
                        list
                    }
                    else -> {
                        reader.skipValue()
                        null
                    }
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // An empty object still produces an instance with every field null.
        return BookDetailMetadata(
            cover = cover,
            title = title,
            author = author,
            rating = rating,
            description = description,
            publisher = publisher,
            language = language,
            reviewCount = reviewCount,
            date = date,
            genre = genre
        )
    }

    /**
     * Returning a map lets Moshi serialize the values with its built-in adapters; reviewCount goes
     * back out under the snake-case key review_count.
     */
    @ToJson
    fun toJson(metadata: BookDetailMetadata): Map<String, Any?> = mapOf(
        "cover" to metadata.cover,
        "title" to metadata.title,
        "author" to metadata.author,
        "rating" to metadata.rating,
        "description" to metadata.description,
        "publisher" to metadata.publisher,
        "language" to metadata.language,
        "review_count" to metadata.reviewCount,
        "date" to metadata.date,
        "genre" to metadata.genre
    )

    /**
     * Strings are returned as they are and numbers as their literal text, so "publisher": 42
     * yields "42"; objects, arrays and booleans are skipped and give null. Callers handle JSON
     * null before calling.
     */
    private fun readText(reader: JsonReader): String? = when (reader.peek()) {
        JsonReader.Token.STRING, JsonReader.Token.NUMBER -> reader.nextString()
        else -> {
            reader.skipValue()
            null
        }
    }
}
