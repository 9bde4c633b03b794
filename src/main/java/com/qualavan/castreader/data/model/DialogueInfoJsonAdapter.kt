/*
 * Converts between JSON objects and DialogueInfo values for Moshi, and all six properties are
 * required. fromJson reads the object's names in one pass and matches each against the options
 * table. Strings and ints are read through adapters taken from the Moshi instance when the adapter
 * is built. toJson writes the same six names in a fixed order, reusing those adapters, so the
 * class keeps no per-call state.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DialogueInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DialogueInfo>() {
    /**
     * selectName returns a name's position in this list, so branches 0 to 5 below must follow this
     * exact order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "speaker", "gender", "age", "start", "end")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")
    /**
     * start and end also use this adapter, so one Int adapter serves every int property.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "age")

    override fun toString(): String = "GeneratedJsonAdapter(DialogueInfo)"
    override fun fromJson(reader: JsonReader): DialogueInfo {
        reader.beginObject()
        var text: String? = null
        var speaker: String? = null
        var gender: String? = null
        var age: Int? = null
        var start: Int? = null
        var end: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    // A key present with a JSON null fails here as an unexpected null, while an
                    // absent key is caught only after endObject.
                    if (text == null) throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    speaker = stringAdapter.fromJson(reader)
                    if (speaker == null) throw Util.unexpectedNull("speaker", "speaker", reader)
                }
                2 -> {
                    gender = stringAdapter.fromJson(reader)
                    if (gender == null) throw Util.unexpectedNull("gender", "gender", reader)
                }
                3 -> {
                    age = intAdapter.fromJson(reader)
                    if (age == null) throw Util.unexpectedNull("age", "age", reader)
                }
                4 -> {
                    start = intAdapter.fromJson(reader)
                    if (start == null) throw Util.unexpectedNull("start", "start", reader)
                }
                5 -> {
                    end = intAdapter.fromJson(reader)
                    if (end == null) throw Util.unexpectedNull("end", "end", reader)
                }
                -1 -> {
                    // Names not in options give -1. Both the name and its value must be consumed,
                    // or the next selectName would read the value as a name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required property still null here never appeared in the object; for example,
        // {"text":"hi"} passes this check and then fails at speaker.
        if (text == null) throw Util.missingProperty("text", "text", reader)
        if (speaker == null) throw Util.missingProperty("speaker", "speaker", reader)
        if (gender == null) throw Util.missingProperty("gender", "gender", reader)
        if (age == null) throw Util.missingProperty("age", "age", reader)
        if (start == null) throw Util.missingProperty("start", "start", reader)
        if (end == null) throw Util.missingProperty("end", "end", reader)
        return DialogueInfo(
            text = text,
            speaker = speaker,
            gender = gender,
            age = age,
            start = start,
            end = end,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DialogueInfo?) {
        if (value_ == null) {
            // Nulls are rejected instead of written, so callers that need null output must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("speaker")
        stringAdapter.toJson(writer, value_.speaker)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("age")
        intAdapter.toJson(writer, value_.age)
        writer.name("start")
        intAdapter.toJson(writer, value_.start)
        writer.name("end")
        intAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
