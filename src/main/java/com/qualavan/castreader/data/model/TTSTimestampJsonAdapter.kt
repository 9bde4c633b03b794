/*
 * Converts TTSTimestamp to and from JSON with Moshi, mapping start_time and end_time onto
 * startTime and endTime. All three fields are required, so fromJson needs no default mask. It
 * collects values in any key order, skips unknown keys and constructs the object directly. toJson
 * writes the three keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TTSTimestampJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TTSTimestamp>() {
  /**
   * Order must match the when branches: 0 word, 1 start_time, 2 end_time.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("word", "start_time", "end_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "word")

  /**
   * Double::class.java selects the primitive double adapter, shared by both time fields.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "startTime")

  /**
   * Capacity 34 is the length of GeneratedJsonAdapter(TTSTimestamp): 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TTSTimestamp").append(')')
      }

  override fun fromJson(reader: JsonReader): TTSTimestamp {
    var word: String? = null
    var startTime: Double? = null
    var endTime: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word", "word",
              reader)
        }
        1 -> {
          // A null result throws unexpectedNull, naming both the property and its JSON key.
          startTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "start_time", reader)
        }
        2 -> {
          endTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
              "end_time", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are only detected here, after endObject, so an object lacking end_time fails
    // with missingProperty even when the other two keys were valid.
    return TTSTimestamp(
        word = word ?: throw Util.missingProperty("word", "word", reader),
        startTime = startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "end_time", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TTSTimestamp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("word")
    stringAdapter.toJson(writer, value_.word)
    writer.name("start_time")
    doubleAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    doubleAdapter.toJson(writer, value_.endTime)
    writer.endObject()
  }
}
