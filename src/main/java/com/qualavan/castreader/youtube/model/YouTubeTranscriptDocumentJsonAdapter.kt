/*
 * Converts YouTubeTranscriptDocument to and from JSON with Moshi, using one key per constructor
 * parameter. fromJson reads keys in any order, rejects explicit nulls for non-null fields and
 * skips unknown keys. It also records in mask0 which defaulted parameters it saw. If it saw all of
 * them, it calls the constructor directly; otherwise it calls Kotlin's synthetic defaults
 * constructor through cached reflection, so missing keys get their declared defaults. toJson
 * writes every property back under the same names.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class YouTubeTranscriptDocumentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<YouTubeTranscriptDocument>() {
  /**
   * The key order fixes the indexes that selectName returns, and the when branches in fromJson
   * match those indexes. A key not in this list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metadata", "track", "cues",
      "paragraphs", "storyboard", "artworkSchemaVersion", "extractedAtEpochMs",
      "selectedForLanguage", "claimedTrackLanguage", "detectedCueLanguage",
      "captionSemanticSchemaVersion", "availableTracks")

  /**
   * The delegate adapters are looked up once, when this adapter is built, and are reused for every
   * read and write.
   */
  private val metadataAdapter: JsonAdapter<YouTubeVideoMetadata> =
      moshi.adapter(YouTubeVideoMetadata::class.java, emptySet(), "metadata")

  private val trackAdapter: JsonAdapter<YouTubeCaptionTrack> =
      moshi.adapter(YouTubeCaptionTrack::class.java, emptySet(), "track")

  private val cuesAdapter: JsonAdapter<List<YouTubeTranscriptCue>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, YouTubeTranscriptCue::class.java),
          emptySet(), "cues")

  private val paragraphsAdapter: JsonAdapter<List<YouTubeTranscriptParagraph>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          YouTubeTranscriptParagraph::class.java), emptySet(), "paragraphs")

  private val storyboardAdapter: JsonAdapter<YouTubeStoryboard?> =
      moshi.adapter(YouTubeStoryboard::class.java, emptySet(), "storyboard")

  /**
   * Shared by artworkSchemaVersion and captionSemanticSchemaVersion. The boxed type lets a JSON
   * null come through as null.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "artworkSchemaVersion")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "extractedAtEpochMs")

  /**
   * Shared by all three language fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "selectedForLanguage")

  private val availableTracksAdapter: JsonAdapter<List<YouTubeAvailableCaptionTrack>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, YouTubeAvailableCaptionTrack::class.java),
          emptySet(), "availableTracks")

  /**
   * Caches the reflected defaults constructor. Volatile makes a constructor stored by one thread
   * visible to the others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<YouTubeTranscriptDocument>? = null

  override fun toString(): String = "GeneratedJsonAdapter(YouTubeTranscriptDocument)"

  override fun fromJson(reader: JsonReader): YouTubeTranscriptDocument {
    var metadata: YouTubeVideoMetadata? = null
    var track: YouTubeCaptionTrack? = null
    var cues: List<YouTubeTranscriptCue>? = null
    var paragraphs: List<YouTubeTranscriptParagraph>? = null
    var storyboard: YouTubeStoryboard? = null
    var artworkSchemaVersion: Int? = null
    // Primitive placeholder. When the key is absent, bit 6 stays set and the constructor's default
    // replaces this 0.
    var extractedAtEpochMs: Long = 0L
    var selectedForLanguage: String? = null
    var claimedTrackLanguage: String? = null
    var detectedCueLanguage: String? = null
    var captionSemanticSchemaVersion: Int? = null
    var availableTracks: List<YouTubeAvailableCaptionTrack>? = null
    // All bits start set. Bit n is cleared when the key for defaulted parameter n is read, from
    // paragraphs at 3 through availableTracks at 11. A bit still set asks the defaults constructor
    // to compute that parameter.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // metadata
            metadata = metadataAdapter.fromJson(reader)
            // An explicit JSON null for a required field fails here, while an absent key is caught
            // later by missingProperty.
            if (metadata == null) {
                throw Util.unexpectedNull("metadata", "metadata", reader)
            }
        }
        1 -> {
            // track
            track = trackAdapter.fromJson(reader)
            if (track == null) {
                throw Util.unexpectedNull("track", "track", reader)
            }
        }
        2 -> {
            // cues
            cues = cuesAdapter.fromJson(reader)
            if (cues == null) {
                throw Util.unexpectedNull("cues", "cues", reader)
            }
        }
        3 -> {
            // paragraphs
            paragraphs = paragraphsAdapter.fromJson(reader)
            if (paragraphs == null) {
                throw Util.unexpectedNull("paragraphs", "paragraphs", reader)
            }
            // Bit 3 is cleared only after the null check, so a cleared bit 3 guarantees a non-null
            // list.
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // storyboard
            storyboard = storyboardAdapter.fromJson(reader)
            // For a nullable field, an explicit null still clears the bit, so null is passed as
            // read rather than defaulted.
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // artworkSchemaVersion
            artworkSchemaVersion = intAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            // extractedAtEpochMs
            extractedAtEpochMs = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("extractedAtEpochMs", "extractedAtEpochMs", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            selectedForLanguage = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            claimedTrackLanguage = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            detectedCueLanguage = stringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            captionSemanticSchemaVersion = intAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            availableTracks = availableTracksAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the value as well as the name keeps the reader positioned at the next key.
            reader.skipValue()
        }
      }
    }
    // Consume the end marker for this JSON Object.
    reader.endObject()
    // 0xfffff007 (-4089) is -1 with exactly bits 3 to 11 cleared, which means every defaulted key
    // was present. The plain constructor is then called without reflection, and the paragraphs
    // cast holds because key 3 was read and null-checked.
    if (mask0 == 0xfffff007.toInt()) {
        // Constructor parameters match mask 0 for -4089
        return YouTubeTranscriptDocument(
            metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            track = track ?: throw Util.missingProperty("track", "track", reader),
            cues = cues ?: throw Util.missingProperty("cues", "cues", reader),
            paragraphs = paragraphs as List<YouTubeTranscriptParagraph>,
            storyboard = storyboard,
            artworkSchemaVersion = artworkSchemaVersion,
            extractedAtEpochMs = extractedAtEpochMs,
            selectedForLanguage = selectedForLanguage,
            claimedTrackLanguage = claimedTrackLanguage,
            detectedCueLanguage = detectedCueLanguage,
            captionSemanticSchemaVersion = captionSemanticSchemaVersion,
            availableTracks = availableTracks,
          )
    } else {
        // Looks up the synthetic constructor that takes all twelve parameters plus the int mask
        // and a marker; the set bits of the mask select defaults. Example: JSON with only
        // metadata, track and cues leaves mask0 at -1, so paragraphs comes from
        // paragraphsFromCues(cues) and extractedAtEpochMs from the clock.
        val localConstructor: Constructor<YouTubeTranscriptDocument> = this.constructorRef ?:
            YouTubeTranscriptDocument::class.java.getDeclaredConstructor(YouTubeVideoMetadata::class.java, YouTubeCaptionTrack::class.java, List::class.java, List::class.java, YouTubeStoryboard::class.java, Int::class.javaObjectType, Long::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required fields are checked for absence here, before the reflective call, so a missing
        // one throws missingProperty with its JSON name.
        return localConstructor.newInstance(
            metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            track ?: throw Util.missingProperty("track", "track", reader),
            cues ?: throw Util.missingProperty("cues", "cues", reader),
            paragraphs,
            storyboard,
            artworkSchemaVersion,
            extractedAtEpochMs,
            selectedForLanguage,
            claimedTrackLanguage,
            detectedCueLanguage,
            captionSemanticSchemaVersion,
            availableTracks,
            mask0,
            null
          )
    }
  }

  /**
   * Writes the twelve keys in declaration order. Whether null values appear in the output is left
   * to the writer's settings.
   */
  override fun toJson(writer: JsonWriter, value_: YouTubeTranscriptDocument?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metadata")
    metadataAdapter.toJson(writer, value_.metadata)
    writer.name("track")
    trackAdapter.toJson(writer, value_.track)
    writer.name("cues")
    cuesAdapter.toJson(writer, value_.cues)
    writer.name("paragraphs")
    // paragraphs is written as stored, so a later read gets these exact paragraphs instead of
    // regrouping the cues.
    paragraphsAdapter.toJson(writer, value_.paragraphs)
    writer.name("storyboard")
    storyboardAdapter.toJson(writer, value_.storyboard)
    writer.name("artworkSchemaVersion")
    intAdapter.toJson(writer, value_.artworkSchemaVersion)
    writer.name("extractedAtEpochMs")
    longAdapter.toJson(writer, value_.extractedAtEpochMs)
    writer.name("selectedForLanguage")
    stringAdapter.toJson(writer, value_.selectedForLanguage)
    writer.name("claimedTrackLanguage")
    stringAdapter.toJson(writer, value_.claimedTrackLanguage)
    writer.name("detectedCueLanguage")
    stringAdapter.toJson(writer, value_.detectedCueLanguage)
    writer.name("captionSemanticSchemaVersion")
    intAdapter.toJson(writer, value_.captionSemanticSchemaVersion)
    writer.name("availableTracks")
    availableTracksAdapter.toJson(writer, value_.availableTracks)
    writer.endObject()
  }
}
