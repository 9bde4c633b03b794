/*
 * Converts YouTubeVideoMetadata to and from a JSON object and skips unknown keys. fromJson
 * requires videoId, title and sourceUrl and throws when any of them is null or absent.
 * channelName, thumbnailUrl and durationMs are optional, and mask0 records which of them appeared.
 * That record picks either the primary constructor or the reflective default-argument constructor
 * to build the result. toJson writes all six keys in declaration order.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeVideoMetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<YouTubeVideoMetadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("videoId", "title",
      "channelName", "sourceUrl", "thumbnailUrl", "durationMs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "channelName")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "durationMs")

  /**
   * The field is volatile so a constructor found on one thread is seen by the others. Two threads
   * may both look it up, and each stores the same constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<YouTubeVideoMetadata>? = null

  /**
   * The capacity of 42 equals the length of the returned text: 21 for the prefix, 20 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("YouTubeVideoMetadata").append(')') }

  override fun fromJson(reader: JsonReader): YouTubeVideoMetadata {
    var videoId: String? = null
    var title: String? = null
    var channelName: String? = null
    var sourceUrl: String? = null
    var thumbnailUrl: String? = null
    var durationMs: Long? = null
    // The masks below clear bit 2 for channelName, bit 4 for thumbnailUrl and bit 5 for
    // durationMs, which match their constructor positions. Bits for the required fields are never
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> videoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoId",
            "videoId", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> {
          channelName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> sourceUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceUrl",
            "sourceUrl", reader)
        4 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          durationMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffcb has every bit set except 2, 4 and 5 (4 + 16 + 32 = 0x34), so the direct path
    // needs all three optional keys present, even as null.
    // {"videoId":"v","title":"t","sourceUrl":"u","channelName":"c"} gives 0xfffffffb, so the else
    // branch lets thumbnailUrl and durationMs take their null defaults.
    if (mask0 == 0xffffffcb.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return YouTubeVideoMetadata(
        videoId = videoId ?: throw Util.missingProperty("videoId", "videoId", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        channelName = channelName,
        sourceUrl = sourceUrl ?: throw Util.missingProperty("sourceUrl", "sourceUrl", reader),
        thumbnailUrl = thumbnailUrl,
        durationMs = durationMs
      )
    } else {
      // The parameter types follow the six properties, then the int mask and the marker.
      // newInstance below passes the values in that same order.
      val localConstructor: Constructor<YouTubeVideoMetadata> = this.cachedConstructor ?:
          YouTubeVideoMetadata::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(
          videoId ?:
              throw Util.missingProperty("videoId", "videoId", reader),
          title ?:
              throw Util.missingProperty("title", "title", reader),
          channelName,
          sourceUrl ?:
              throw Util.missingProperty("sourceUrl", "sourceUrl", reader),
          thumbnailUrl,
          durationMs,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of producing JSON null. Callers wrap the adapter with nullSafe()
   * to allow null.
   */
  override fun toJson(writer: JsonWriter, value_: YouTubeVideoMetadata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("videoId")
    stringAdapter.toJson(writer, value_.videoId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("channelName")
    nullableStringAdapter.toJson(writer, value_.channelName)
    writer.name("sourceUrl")
    stringAdapter.toJson(writer, value_.sourceUrl)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("durationMs")
    nullableLongAdapter.toJson(writer, value_.durationMs)
    writer.endObject()
  }
}
