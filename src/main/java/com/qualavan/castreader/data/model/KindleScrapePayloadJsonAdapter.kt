/*
 * Reads and writes KindleScrapePayload JSON through Moshi. fromJson fills thirteen locals from
 * matching keys and clears a bit in mask0 for each key it sees. Every parameter has a default, so
 * a complete object goes to the plain constructor, while any gap sends the values plus the mask
 * through the reflective defaults constructor cached in cachedConstructor. toJson writes all
 * thirteen keys back in declaration order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KindleScrapePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KindleScrapePayload>() {
  /**
   * This order sets the case numbers in fromJson and matches the constructor parameter order, so
   * case n clears bit n of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "loggedIn", "authRequired",
      "isReaderPage", "isLibraryPage", "accountEvidence", "emptyShelfEvidence", "libraryReady",
      "hasReaderSignals", "url", "title", "count", "books")

  /**
   * One adapter per value type is shared by all properties of that type; the string only names a
   * property for error messages.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  /**
   * The parameterized List type makes Moshi resolve an element adapter, so each entry is read and
   * written by whatever adapter Moshi has for ScrapedKindleBook.
   */
  private val listOfScrapedKindleBookAdapter: JsonAdapter<List<ScrapedKindleBook>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScrapedKindleBook::class.java),
      emptySet(), "books")

  @Volatile
  private var cachedConstructor: Constructor<KindleScrapePayload>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("KindleScrapePayload").append(')')
    }

  /**
   * Every key is optional and unknown keys are skipped, but a key that is present with a JSON null
   * throws instead of falling back to the default.
   */
  override fun fromJson(reader: JsonReader): KindleScrapePayload {
    // These starting values are placeholders: when a key is absent, its mask bit stays set and the
    // constructor substitutes the declared default.
    var ok: Boolean = false
    var loggedIn: Boolean = false
    var authRequired: Boolean = false
    var isReaderPage: Boolean = false
    var isLibraryPage: Boolean = false
    var accountEvidence: Boolean = false
    var emptyShelfEvidence: Boolean = false
    var libraryReady: Boolean = false
    var hasReaderSignals: Boolean = false
    var url: String? = null
    var title: String? = null
    var count: Int = 0
    var books: List<ScrapedKindleBook>? = null
    // A set bit means use the default. For {"ok": true}, only bit 0 is cleared, mask0 becomes
    // 0xfffffffe, and the other twelve parameters take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          loggedIn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loggedIn",
              "loggedIn", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          authRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authRequired",
              "authRequired", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isReaderPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isReaderPage",
              "isReaderPage", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isLibraryPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLibraryPage",
              "isLibraryPage", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          accountEvidence = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountEvidence",
              "accountEvidence", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          emptyShelfEvidence = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("emptyShelfEvidence", "emptyShelfEvidence", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          libraryReady = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("libraryReady",
              "libraryReady", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          hasReaderSignals = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasReaderSignals", "hasReaderSignals", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // A present but null books value throws, while an empty array yields an empty list.
          books = listOfScrapedKindleBookAdapter.fromJson(reader) ?: throw Util.unexpectedNull("books",
              "books", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // This drops the whole value, including any nested object or array, after the unmatched
          // name has been skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 is -1 with bits 0 to 12 cleared, so every key was read; only then are url, title
    // and books known to be non-null, which the casts below rely on.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return KindleScrapePayload(
          ok = ok,
          loggedIn = loggedIn,
          authRequired = authRequired,
          isReaderPage = isReaderPage,
          isLibraryPage = isLibraryPage,
          accountEvidence = accountEvidence,
          emptyShelfEvidence = emptyShelfEvidence,
          libraryReady = libraryReady,
          hasReaderSignals = hasReaderSignals,
          url = url as String,
          title = title as String,
          count = count,
          books = books as List<ScrapedKindleBook>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<KindleScrapePayload> = this.cachedConstructor ?:
          KindleScrapePayload::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The types must match the data class exactly: primitive boolean and int, raw List, then
          // the Int mask and the marker class, or getDeclaredConstructor throws
          // NoSuchMethodException.
          this.cachedConstructor = it }
      // Arguments follow constructor order, with mask0 and a null marker last. If only url is
      // missing, mask0 is 0xffffe200 (bit 9 set), so its null placeholder is replaced by the
      // declared default.
      return localConstructor.newInstance(
          ok,
          loggedIn,
          authRequired,
          isReaderPage,
          isLibraryPage,
          accountEvidence,
          emptyShelfEvidence,
          libraryReady,
          hasReaderSignals,
          url,
          title,
          count,
          books,
          mask0,
           /*DefaultConstructorMarker*/null)
    }
  }

  /**
   * All thirteen keys are written even when they hold default values, and a null payload is
   * rejected.
   */
  override fun toJson(writer: JsonWriter, value: KindleScrapePayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value.ok)
    writer.name("loggedIn")
    booleanAdapter.toJson(writer, value.loggedIn)
    writer.name("authRequired")
    booleanAdapter.toJson(writer, value.authRequired)
    writer.name("isReaderPage")
    booleanAdapter.toJson(writer, value.isReaderPage)
    writer.name("isLibraryPage")
    booleanAdapter.toJson(writer, value.isLibraryPage)
    writer.name("accountEvidence")
    booleanAdapter.toJson(writer, value.accountEvidence)
    writer.name("emptyShelfEvidence")
    booleanAdapter.toJson(writer, value.emptyShelfEvidence)
    writer.name("libraryReady")
    booleanAdapter.toJson(writer, value.libraryReady)
    writer.name("hasReaderSignals")
    booleanAdapter.toJson(writer, value.hasReaderSignals)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.name("books")
    listOfScrapedKindleBookAdapter.toJson(writer, value.books)
    writer.endObject()
  }
}
