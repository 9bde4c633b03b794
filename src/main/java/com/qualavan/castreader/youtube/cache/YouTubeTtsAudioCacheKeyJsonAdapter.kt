/*
 * Converts YouTubeTtsAudioCacheKey to and from a JSON object with five named fields, using Moshi's
 * JsonReader and JsonWriter. Reading collects each field into a local variable. A bit mask records
 * whether the defaulted paragraphIndex appeared. The key is then built through the primary
 * constructor, or, if paragraphIndex was absent, through Kotlin's defaults constructor, which is
 * found by reflection and cached in constructorRef. Writing emits the same five names in a fixed
 * order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeTtsAudioCacheKeyJsonAdapter(moshi: Moshi) :
  JsonAdapter<YouTubeTtsAudioCacheKey>() {
  /**
   * selectName returns a name's position in this list, so this order must match the branch numbers
   * 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transcriptFingerprint",
      "voiceCodeHash", "canonicalPlaybackLanguage", "schemaVersion", "paragraphIndex")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "transcriptFingerprint")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "schemaVersion")

  /**
   * The boxed Int type lets a JSON null for paragraphIndex pass through as a Kotlin null instead
   * of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "paragraphIndex")

  @Volatile
  private var constructorRef: Constructor<YouTubeTtsAudioCacheKey>? = null

  override fun fromJson(reader: JsonReader): YouTubeTtsAudioCacheKey {
    var transcriptFingerprint: String? = null
    var voiceCodeHash: String? = null
    var canonicalPlaybackLanguage: String? = null
    var schemaVersion: Int? = null
    var paragraphIndex: Int? = null
    // Starts with every bit set; bit 4 (value 16) stands for paragraphIndex, and while it stays
    // set the defaults constructor uses that parameter's declared default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails here with unexpectedNull, whereas a
        // name that never appears fails later with missingProperty.
        0 -> transcriptFingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transcriptFingerprint",
            "transcriptFingerprint", reader)
        1 -> voiceCodeHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voiceCodeHash",
            "voiceCodeHash", reader)
        2 -> canonicalPlaybackLanguage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canonicalPlaybackLanguage",
            "canonicalPlaybackLanguage", reader)
        3 -> schemaVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemaVersion",
            "schemaVersion", reader)
        4 -> {
          // An explicit null still counts as supplied, so the bit is cleared and the key gets null
          // rather than the declared default.
          paragraphIndex = nullableIntAdapter.fromJson(reader)
          // This is the null default.
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()

    // Example: JSON with all five names leaves -1 with bit 4 cleared, which equals 0xffffffef and
    // takes this path; without paragraphIndex the mask stays -1 and the else branch runs.
    if (mask == 0xffffffef.toInt()) {
      // All non-null parameters are set, invoke primary (non-synthetic) constructor directly
      return YouTubeTtsAudioCacheKey(
        transcriptFingerprint = transcriptFingerprint ?: throw Util.missingProperty(
            "transcriptFingerprint", "transcriptFingerprint", reader),
        voiceCodeHash = voiceCodeHash ?: throw Util.missingProperty("voiceCodeHash",
            "voiceCodeHash", reader),
        canonicalPlaybackLanguage = canonicalPlaybackLanguage ?: throw Util.missingProperty(
            "canonicalPlaybackLanguage", "canonicalPlaybackLanguage", reader),
        schemaVersion = schemaVersion ?: throw Util.missingProperty("schemaVersion",
            "schemaVersion", reader),
        paragraphIndex = paragraphIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val constructor =
          this.constructorRef ?:
          YouTubeTtsAudioCacheKey::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The defaults constructor takes the five values, then the mask, then a marker argument
      // passed as null; required fields are still checked for absence before the call.
      return constructor.newInstance(
          transcriptFingerprint ?: throw Util.missingProperty("transcriptFingerprint", "transcriptFingerprint", reader),
          voiceCodeHash ?: throw Util.missingProperty("voiceCodeHash", "voiceCodeHash", reader),
          canonicalPlaybackLanguage ?: throw Util.missingProperty("canonicalPlaybackLanguage", "canonicalPlaybackLanguage", reader),
          schemaVersion ?: throw Util.missingProperty("schemaVersion", "schemaVersion", reader),
          paragraphIndex,
          mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: YouTubeTtsAudioCacheKey?) {
    // Only a non-null key can be written here; nulls must be handled by wrapping the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transcriptFingerprint")
    stringAdapter.toJson(writer, value.transcriptFingerprint)
    writer.name("voiceCodeHash")
    stringAdapter.toJson(writer, value.voiceCodeHash)
    writer.name("canonicalPlaybackLanguage")
    stringAdapter.toJson(writer, value.canonicalPlaybackLanguage)
    writer.name("schemaVersion")
    intAdapter.toJson(writer, value.schemaVersion)
    writer.name("paragraphIndex")
    nullableIntAdapter.toJson(writer, value.paragraphIndex)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(YouTubeTtsAudioCacheKey)"
}
