/*
 * Converts Document objects to and from JSON objects using Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed name table and delegates values to per-type adapters
 * taken from the Moshi instance. It records which defaulted properties were seen in a bit mask. If
 * all of them appeared, it calls the constructor directly. Otherwise it passes the mask to
 * Document's default-argument constructor, which is found reflectively once and then cached.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DocumentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Document>() {
  /**
   * Order matters here: selectName returns a key's position in this table, and both the when
   * branches and the mask bits in fromJson depend on those positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "md_url",
      "thumbnail", "word_count", "chapter_count", "processing_status", "voice_id", "created_at",
      "language")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mdUrl")

  /**
   * Uses the boxed Integer type, whose adapter accepts JSON null for the two count properties.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "wordCount")

  /**
   * Filled on the first parse that needs default arguments. It is volatile so that other threads
   * see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Document>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Document").append(')') 
  }

  override fun fromJson(reader: JsonReader): Document {
    var id: String? = null
    var name: String? = null
    var mdUrl: String? = null
    var thumbnail: String? = null
    var wordCount: Int? = null
    var chapterCount: Int? = null
    var processingStatus: String? = null
    var voiceId: String? = null
    var createdAt: String? = null
    var language: String? = null
    // Starts with all 32 bits set. Each defaulted property that is found clears the bit at its
    // parameter position; md_url is parameter 2, so 0xFFFFFFFB clears bit 2. A bit still set later
    // tells the default constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required key: an explicit JSON null throws here, while a missing key throws later at
        // construction. Neither id nor name touches the mask, since they have no defaults.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          // md_url
          mdUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          // thumbnail
          thumbnail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          // word_count
          wordCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          // chapter_count
          chapterCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          // processing_status
          processingStatus = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("processingStatus", "processing_status", reader)
          // The bit is cleared only after the null check passes, so a cleared bit 6 means
          // processingStatus is non-null for the !! below.
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          // voice_id
          voiceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          // created_at
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          // language
          language = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are discarded. A repeated known key overwrites the
          // earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFC03 has bits 2 through 9 cleared, which means all eight defaulted keys appeared and
    // no default has to be applied.
    if (mask0 == 0xFFFFFC03.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Document(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          mdUrl = mdUrl,
          thumbnail = thumbnail,
          wordCount = wordCount,
          chapterCount = chapterCount,
          processingStatus = processingStatus!!,
          voiceId = voiceId,
          createdAt = createdAt,
          language = language
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<Document> = constructorRef ?:
        Document::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
    }
    // The mask marks which defaults to use. With only id, name and processing_status present,
    // mask0 is 0xFFFFFFBF, so every other optional property takes its default of null. The
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        mdUrl,
        thumbnail,
        wordCount,
        chapterCount,
        processingStatus,
        voiceId,
        createdAt,
        language,
        mask0,
        null
    )
  }

  /**
   * Writes all ten keys in table order and passes nulls on to the nullable adapters. Passing null
   * for value_ throws instead of writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Document?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("md_url")
    nullableStringAdapter.toJson(writer, value_.mdUrl)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("word_count")
    nullableIntAdapter.toJson(writer, value_.wordCount)
    writer.name("chapter_count")
    nullableIntAdapter.toJson(writer, value_.chapterCount)
    writer.name("processing_status")
    stringAdapter.toJson(writer, value_.processingStatus)
    writer.name("voice_id")
    nullableStringAdapter.toJson(writer, value_.voiceId)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value_.language)
    writer.endObject()
  }
}
