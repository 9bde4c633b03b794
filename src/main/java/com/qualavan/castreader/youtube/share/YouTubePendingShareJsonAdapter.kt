/*
 * Converts YouTubePendingShare to and from a JSON object with the keys id, canonicalUrl and
 * createdAtEpochMs, and skips unknown keys. All three keys are required and none has a default, so
 * fromJson calls the constructor directly with no mask or reflection. It throws when any key is
 * null or absent. Moshi also uses this adapter for each element of the items list in the queue
 * state.
 */
package com.qualavan.castreader.youtube.share

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YouTubePendingShareJsonAdapter(
  moshi: Moshi
) : JsonAdapter<YouTubePendingShare>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "canonicalUrl",
      "createdAtEpochMs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The adapter is built for the primitive long type because createdAtEpochMs is a non-null Long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAtEpochMs")

  /**
   * The capacity of 41 is exactly the length of the result: 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("YouTubePendingShare").append(')') }

  override fun fromJson(reader: JsonReader): YouTubePendingShare {
    var id: String? = null
    var canonicalUrl: String? = null
    var createdAtEpochMs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> canonicalUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canonicalUrl",
            "canonicalUrl", reader)
        2 -> createdAtEpochMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAtEpochMs",
            "createdAtEpochMs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is detected only here, after endObject, once the whole object has been
    // consumed.
    return YouTubePendingShare(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        canonicalUrl = canonicalUrl ?: throw Util.missingProperty("canonicalUrl", "canonicalUrl",
            reader),
        createdAtEpochMs = createdAtEpochMs ?: throw Util.missingProperty("createdAtEpochMs",
            "createdAtEpochMs", reader)
    )
  }

  /**
   * Writes the three keys in a fixed order. A null value throws unless the adapter is wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: YouTubePendingShare?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("canonicalUrl")
    stringAdapter.toJson(writer, value_.canonicalUrl)
    writer.name("createdAtEpochMs")
    longAdapter.toJson(writer, value_.createdAtEpochMs)
    writer.endObject()
  }
}
