/*
 * Reads and writes QrBlockResponse as an object whose only recognised key is section, which may
 * hold a QrSection or null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QrBlockResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QrBlockResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("section")

    private val sectionAdapter: JsonAdapter<QrSection?> = moshi.adapter(QrSection::class.java, emptySet(), "section")

    override fun fromJson(reader: JsonReader): QrBlockResponse {
        var section: QrSection? = null
        // sectionSet tells a section key holding null apart from no section key at all, since both
        // cases leave section null.
        var sectionSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    section = sectionAdapter.fromJson(reader)
                    sectionSet = true
                }
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // {"section":null} passes null to the constructor explicitly, while {} falls through to
        // the no-argument call. The two results differ whenever the constructor's default for
        // section is not null.
        if (sectionSet) {
            return QrBlockResponse(
                section = section
            )
        }
        // section absent: let the constructor supply its default
        return QrBlockResponse()
    }

    override fun toJson(writer: JsonWriter, value: QrBlockResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("section")
        sectionAdapter.toJson(writer, value.section)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrBlockResponse)"

}
