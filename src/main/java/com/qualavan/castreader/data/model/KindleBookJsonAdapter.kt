/*
 * Converts KindleBook to and from JSON through Moshi. fromJson matches each key by its index in
 * options, reads it with one of four delegate adapters, and clears a bit in mask0 for each
 * property that has a default. The final mask decides whether to call the KindleBook constructor
 * directly or to call the defaults-taking constructor by reflection, which is cached in
 * cachedConstructor after the first lookup. toJson writes all fourteen keys, so its output read
 * back fills every field.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KindleBookJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KindleBook>() {
  /**
   * Each name's position is the index selectName returns in fromJson, so reordering or inserting
   * names shifts every case in the when block there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "asin", "title", "author", "coverURL", "readerURL", "progressLabel", "lastOpenedAt",
      "lastSyncedAt", "addedAtEpochMs", "lastReadPageKey", "lastReadURL", "storefrontID",
      "narrationLanguage")

  /**
   * The trailing string only names a property for error messages; one adapter serves every
   * property of that type, and callers reject a null result with Util.unexpectedNull.
   */
  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "asin")

  /**
   * The boxed Long type lets lastOpenedAt hold JSON null, while longAdapter uses the primitive
   * type and its callers reject null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastOpenedAt")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "lastSyncedAt")

  @Volatile
  private var cachedConstructor: Constructor<KindleBook>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("KindleBook").append(')')
    }

  /**
   * Keys may come in any order, unknown keys are skipped and a repeated key overwrites the earlier
   * value; a JSON null for a non-null property throws at once, while a missing id, title or
   * readerURL throws after the object is closed.
   */
  override fun fromJson(reader: JsonReader): KindleBook {
    var id: String? = null
    var asin: String? = null
    var title: String? = null
    var author: String? = null
    var coverURL: String? = null
    var readerURL: String? = null
    var progressLabel: String? = null
    var lastOpenedAt: Long? = null
    var lastSyncedAt: Long = 0L
    var addedAtEpochMs: Long = 0L
    var lastReadPageKey: String? = null
    var lastReadURL: String? = null
    var storefrontID: String? = null
    var narrationLanguage: String? = null
    // Every bit starts set; in the Kotlin defaults constructor, a set bit n means that parameter n
    // takes its default. Reading asin, parameter 1, ANDs with 0xfffffffd to clear only bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id, title and readerURL clear no bit, so they count as required: they are checked with
        // missingProperty after the loop rather than through the mask.
        0 -> id = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> {
          asin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> title = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        3 -> {
          author = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
              "author", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          coverURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> readerURL = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readerURL",
            "readerURL", reader)
        6 -> {
          progressLabel = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progressLabel",
              "progressLabel", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          lastOpenedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          lastSyncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastSyncedAt",
              "lastSyncedAt", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          addedAtEpochMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addedAtEpochMs",
              "addedAtEpochMs", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          lastReadPageKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          lastReadURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          storefrontID = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          narrationLanguage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffc025 is -1 with the eleven defaultable bits (1, 3, 4 and 6 to 13) cleared, so equality
    // means every defaultable key was read. If only narrationLanguage is absent, bit 13 stays set,
    // mask0 is 0xffffe025 and the reflective branch runs.
    if (mask0 == 0xffffc025.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KindleBook(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          asin = asin,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          author = author as String,
          coverURL = coverURL,
          readerURL = readerURL ?: throw Util.missingProperty("readerURL", "readerURL", reader),
          progressLabel = progressLabel as String,
          lastOpenedAt = lastOpenedAt,
          lastSyncedAt = lastSyncedAt,
          addedAtEpochMs = addedAtEpochMs,
          lastReadPageKey = lastReadPageKey,
          lastReadURL = lastReadURL,
          storefrontID = storefrontID,
          narrationLanguage = narrationLanguage
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<KindleBook> = this.cachedConstructor ?:
          KindleBook::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Long::class.javaObjectType, Long::class.java, Long::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The parameter types must match KindleBook's fourteen properties in order and boxing,
          // followed by the Int mask and the marker class.
          this.cachedConstructor = it }
      // Absent properties are passed as null or 0L, but their mask bits are still set, so the
      // constructor uses their defaults instead; a missing required property throws before the
      // constructor is invoked.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          asin,
          title ?: throw Util.missingProperty("title", "title", reader),
          author,
          coverURL,
          readerURL ?: throw Util.missingProperty("readerURL", "readerURL", reader),
          progressLabel,
          lastOpenedAt,
          lastSyncedAt,
          addedAtEpochMs,
          lastReadPageKey,
          lastReadURL,
          storefrontID,
          narrationLanguage,
          mask0,
           /*DefaultConstructorMarker*/null)
    }
  }

  /**
   * Nullable properties are written as well, through the same adapters used for reading; a null
   * KindleBook is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value: KindleBook?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nonNullStringAdapter.toJson(writer, value.id)
    writer.name("asin")
    nullableStringAdapter.toJson(writer, value.asin)
    writer.name("title")
    nonNullStringAdapter.toJson(writer, value.title)
    writer.name("author")
    nonNullStringAdapter.toJson(writer, value.author)
    writer.name("coverURL")
    nullableStringAdapter.toJson(writer, value.coverURL)
    writer.name("readerURL")
    nonNullStringAdapter.toJson(writer, value.readerURL)
    writer.name("progressLabel")
    nonNullStringAdapter.toJson(writer, value.progressLabel)
    writer.name("lastOpenedAt")
    nullableLongAdapter.toJson(writer, value.lastOpenedAt)
    writer.name("lastSyncedAt")
    longAdapter.toJson(writer, value.lastSyncedAt)
    writer.name("addedAtEpochMs")
    longAdapter.toJson(writer, value.addedAtEpochMs)
    writer.name("lastReadPageKey")
    nullableStringAdapter.toJson(writer, value.lastReadPageKey)
    writer.name("lastReadURL")
    nullableStringAdapter.toJson(writer, value.lastReadURL)
    writer.name("storefrontID")
    nullableStringAdapter.toJson(writer, value.storefrontID)
    writer.name("narrationLanguage")
    nullableStringAdapter.toJson(writer, value.narrationLanguage)
    writer.endObject()
  }
}
