/*
 * Converts YouTubeTranscriptParagraph to and from JSON with Moshi. fromJson requires id, text and
 * startMs, skips unknown keys, and tracks in mask0 whether speechText and speaker appeared. With
 * both present it calls the constructor directly; otherwise it uses the cached synthetic defaults
 * constructor, so absent keys take their defaults. toJson writes all five properties.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class YouTubeTranscriptParagraphJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<YouTubeTranscriptParagraph>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "startMs",
      "speechText", "speaker")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val startMsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "startMs")

  /**
   * Also used for speaker, since both are nullable strings.
   */
  private val speechTextAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "speechText")

  /**
   * Caches the reflected defaults constructor and publishes it across threads through Volatile.
   */
  @Volatile
  private var constructorRef: Constructor<YouTubeTranscriptParagraph>? = null

  override fun toString(): String = "GeneratedJsonAdapter(YouTubeTranscriptParagraph)"

  override fun fromJson(reader: JsonReader): YouTubeTranscriptParagraph {
    // id and startMs are boxed so that an absent key can be told apart from a value of 0.
    var id: Int? = null
    var text: String? = null
    var startMs: Long? = null
    var speechText: String? = null
    var speaker: String? = null
    // Bit 3 stands for speechText and bit 4 for speaker. A bit still set at the end makes the
    // constructor use that parameter's default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id
            id = idAdapter.fromJson(reader)
            // A JSON null for a required key fails at once, while a missing key fails later with
            // missingProperty.
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        1 -> {
            // text
            text = textAdapter.fromJson(reader)
            if (text == null) {
                throw Util.unexpectedNull("text", "text", reader)
            }
        }
        2 -> {
            // startMs
            startMs = startMsAdapter.fromJson(reader)
            if (startMs == null) {
                throw Util.unexpectedNull("startMs", "startMs", reader)
            }
        }
        3 -> {
            // speechText
            speechText = speechTextAdapter.fromJson(reader)
            // An explicit null clears the bit too, so null is passed as read.
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // speaker
            speaker = speechTextAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    // Consume the end marker for this JSON Object.
    reader.endObject()
    // 0xffffffe7 (-25) is -1 with bits 3 and 4 cleared, so both optional keys were present.
    if (mask0 == 0xffffffe7.toInt()) {
        // Constructor parameters match mask 0 for -25
        return YouTubeTranscriptParagraph(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            startMs = startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
            speechText = speechText,
            speaker = speaker,
          )
    } else {
        // Example: with speechText present but speaker absent, mask0 ends at 0xfffffff7, so this
        // path runs and speaker takes its null default.
        val localConstructor: Constructor<YouTubeTranscriptParagraph> = this.constructorRef ?:
            YouTubeTranscriptParagraph::class.java.getDeclaredConstructor(Int::class.java, String::class.java, Long::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            text ?: throw Util.missingProperty("text", "text", reader),
            startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
            speechText,
            speaker,
            mask0,
            null
          )
    }
  }

  /**
   * Writes the five keys in declaration order, with speaker going through the shared string
   * adapter.
   */
  override fun toJson(writer: JsonWriter, value_: YouTubeTranscriptParagraph?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("text")
    textAdapter.toJson(writer, value_.text)
    writer.name("startMs")
    startMsAdapter.toJson(writer, value_.startMs)
    writer.name("speechText")
    speechTextAdapter.toJson(writer, value_.speechText)
    writer.name("speaker")
    speechTextAdapter.toJson(writer, value_.speaker)
    writer.endObject()
  }
}
