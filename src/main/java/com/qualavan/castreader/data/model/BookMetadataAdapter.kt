/*
 * Reads BookMetadata by walking the JsonReader by hand and writes it by handing Moshi a
 * BookMetadataJson, which is then serialized by that class's own adapter. Reading tolerates null
 * for any field, skips unknown keys, and turns a rating value that is neither a number nor
 * parseable text into null rather than failing. Every field starts as null, so a missing key gives
 * the same result as the constructor default.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

/**
 * BookMetadata 自定义适配器
 *
 * JSON 为 null 时返回 null，rating 兼容数字与字符串
 */
class BookMetadataAdapter {
    
    @FromJson
    fun fromJson(reader: JsonReader): BookMetadata? {
        // The null token must be consumed, not just peeked, or the enclosing parser would stay
        // positioned on it.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return null
        }

        reader.beginObject()
        var cover: String? = null
        var title: String? = null
        var author: String? = null
        var rating: Double? = null
        var description: String? = null
        var date: String? = null

        while (reader.hasNext()) {
            // Keys are matched as plain strings; any other key falls to the branch that skips its
            // value, and if a key appears twice the last value wins.
            when (reader.nextName()) {
                "cover" -> cover = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    reader.nextString()
                }
                "title" -> title = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    reader.nextString()
                }
                "author" -> author = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    reader.nextString()
                }
                "rating" -> {
                    // rating 可能是数字或字符串
                    rating = when (reader.peek()) {
                        JsonReader.Token.NUMBER -> reader.nextDouble()
                        // A string rating like "4.5" becomes 4.5, while "N/A" yields null instead
                        // of throwing.
                        JsonReader.Token.STRING -> reader.nextString().toDoubleOrNull()
                        JsonReader.Token.NULL -> {
                            reader.nextNull<Unit>()
                            null
                        }
                        else -> {
                            // Booleans, objects or arrays are skipped as a whole so the reader
                            // stays aligned on the next name; the rating stays null.
                            reader.skipValue()
                            null
                        }
                    }
                }
                "description" -> description = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    reader.nextString()
                }
                "date" -> date = if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    null
                } else {
                    reader.nextString()
                }
                else -> reader.skipValue()
            }
        }
        // Closes the object so the caller's reader resumes after it.
        reader.endObject()

        return BookMetadata(
            cover = cover,
            title = title,
            author = author,
            rating = rating,
            description = description,
            date = date
        )
    }
    
    /**
     * The rating field on BookMetadataJson is typed Any?, so the Double here goes through Moshi's
     * Object adapter and comes out as a JSON number.
     */
    @ToJson
    fun toJson(metadata: BookMetadata): BookMetadataJson {
        return BookMetadataJson(
            cover = metadata.cover,
            title = metadata.title,
            author = metadata.author,
            rating = metadata.rating,
            description = metadata.description,
            date = metadata.date
        )
    }
}
