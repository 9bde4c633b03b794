/*
 * Converts UrlUploadRequest to and from JSON using the keys user_id, url, name and file_type. All
 * four values go through one shared String adapter. fromJson fails on a JSON null or a missing key
 * for any of them and skips unknown keys, while toJson writes all four in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UrlUploadRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlUploadRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "url", "name",
        "file_type")

    /**
     * One adapter serves every field since all four properties are non-null Strings; the name
     * passed is only that of the first.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "userId")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("UrlUploadRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlUploadRequest {
        var userId: String? = null
        var url: String? = null
        var name: String? = null
        var fileType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    // Reading null fails at once, reporting both the property and JSON names,
                    // before the missing-property check is reached.
                    if (userId == null) throw Util.unexpectedNull("userId", "user_id", reader)
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) throw Util.unexpectedNull("url", "url", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    fileType = stringAdapter.fromJson(reader)
                    if (fileType == null) throw Util.unexpectedNull("fileType", "file_type", reader)
                }
                -1 -> {
                    // Unknown keys and their values are consumed so the loop can go on to the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field has a default, so any key absent from the object throws missingProperty here.
        return UrlUploadRequest(
            userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UrlUploadRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("file_type")
        stringAdapter.toJson(writer, value_.fileType)
        writer.endObject()
    }
}
