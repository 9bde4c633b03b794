/*
 * Converts YouTubeVideoLink to and from a JSON object with the keys videoId and startSeconds.
 * fromJson reads keys in any order into locals, skips unknown keys and requires a non-null
 * videoId. It records in mask0 whether startSeconds appeared, and that record decides between the
 * primary constructor and a cached reflective default-argument constructor. toJson writes both
 * keys in a fixed order.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeVideoLinkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<YouTubeVideoLink>() {
  /**
   * selectName returns an index into this list, or -1 for any other key, so this order must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("videoId", "startSeconds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoId")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startSeconds")

  @Volatile
  private var cachedConstructor: Constructor<YouTubeVideoLink>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("YouTubeVideoLink").append(')') }

  override fun fromJson(reader: JsonReader): YouTubeVideoLink {
    var videoId: String? = null
    var startSeconds: Long? = null
    // All bits start set. Clearing bit 1 (startSeconds, the second constructor parameter) records
    // that the key was read, even when its value was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> videoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoId",
            "videoId", reader)
        1 -> {
          startSeconds = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"videoId":"a","startSeconds":5} leaves mask0 at 0xfffffffd and takes this direct path.
    // {"videoId":"a"} keeps -1, so the else branch lets the constructor supply startSeconds.
    if (mask0 == 0xfffffffd.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return YouTubeVideoLink(
        videoId = videoId ?: throw Util.missingProperty("videoId", "videoId", reader),
        startSeconds = startSeconds
      )
    } else {
      // Kotlin's default-argument constructor takes the values, mask0 and a null marker, and it
      // uses the default for each parameter whose bit is set. The lookup runs once and is kept in
      // the volatile field.
      val localConstructor: Constructor<YouTubeVideoLink> = this.cachedConstructor
          ?: YouTubeVideoLink::class.java.getDeclaredConstructor(String::class.java,
              Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(
          videoId ?:
              throw Util.missingProperty("videoId", "videoId", reader),
          startSeconds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: YouTubeVideoLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("videoId")
    stringAdapter.toJson(writer, value_.videoId)
    writer.name("startSeconds")
    longAdapter.toJson(writer, value_.startSeconds)
    writer.endObject()
  }
}
