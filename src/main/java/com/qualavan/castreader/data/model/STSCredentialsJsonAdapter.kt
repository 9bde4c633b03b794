/*
 * Converts STSCredentials to and from a JSON object whose six keys are all required strings.
 * fromJson accepts the keys in any order, skips unknown ones and keeps the last value seen for
 * each known key. After the object closes, it calls the primary constructor directly, because no
 * property has a default and so no mask or reflection is needed. toJson writes the six keys in
 * declaration order and rejects a null value unless the adapter is wrapped with nullSafe().
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class STSCredentialsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<STSCredentials>() {
    /**
     * The order here fixes the indices 0 to 5 that selectName returns and the when below matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessKeyId",
        "secretAccessKey", "sessionToken", "bucket", "region", "prefix")

    /**
     * One adapter serves all six fields, since every field is a non-null String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "accessKeyId")

    /**
     * 36 is the length of GeneratedJsonAdapter(STSCredentials): 21 + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("STSCredentials").append(')')
    }

    override fun fromJson(reader: JsonReader): STSCredentials {
        var accessKeyId: String? = null
        var secretAccessKey: String? = null
        var sessionToken: String? = null
        var bucket: String? = null
        var region: String? = null
        var prefix: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for any field throws unexpectedNull with that field's
                    // name at once, rather than being caught later by the missing-property check.
                    accessKeyId = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("accessKeyId", "accessKeyId", reader)
                }
                1 -> {
                    secretAccessKey = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("secretAccessKey", "secretAccessKey", reader)
                }
                2 -> {
                    sessionToken = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sessionToken", "sessionToken", reader)
                }
                3 -> {
                    bucket = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bucket", "bucket", reader)
                }
                4 -> {
                    region = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("region", "region", reader)
                }
                5 -> {
                    prefix = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("prefix", "prefix", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name, even when the
                    // value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent field throws missingProperty, and the checks run in parameter order; if both
        // bucket and region are missing, the error names bucket.
        return STSCredentials(
            accessKeyId = accessKeyId ?: throw Util.missingProperty("accessKeyId", "accessKeyId",
                    reader),
            secretAccessKey = secretAccessKey ?: throw
                    Util.missingProperty("secretAccessKey", "secretAccessKey", reader),
            sessionToken = sessionToken ?: throw Util.missingProperty("sessionToken",
                    "sessionToken", reader),
            bucket = bucket ?: throw Util.missingProperty("bucket", "bucket", reader),
            region = region ?: throw Util.missingProperty("region", "region", reader),
            prefix = prefix ?: throw Util.missingProperty("prefix", "prefix", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: STSCredentials?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output uses the same six keys that fromJson reads, so a written object reads back to
        // an equal instance.
        writer.beginObject()
        writer.name("accessKeyId")
        this.stringAdapter.toJson(writer, value_.accessKeyId)
        writer.name("secretAccessKey")
        this.stringAdapter.toJson(writer, value_.secretAccessKey)
        writer.name("sessionToken")
        this.stringAdapter.toJson(writer, value_.sessionToken)
        writer.name("bucket")
        this.stringAdapter.toJson(writer, value_.bucket)
        writer.name("region")
        this.stringAdapter.toJson(writer, value_.region)
        writer.name("prefix")
        this.stringAdapter.toJson(writer, value_.prefix)
        writer.endObject()
    }
}
