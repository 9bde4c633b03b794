/*
 * Converts between a JSON object and Genre, reading the keys name, count and cover and writing all
 * three back in that order. fromJson collects values into locals and records in a bit mask which
 * defaulted properties appeared. It then builds Genre either directly or through the Kotlin
 * defaults constructor, so an absent cover takes its declared default. The required name and count
 * fail the read when they are null or missing.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GenreJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Genre>() {
  /**
   * The defaults constructor is looked up once and cached; volatile makes one thread's write
   * visible to others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Genre>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("name", "count", "cover")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "cover")

  /**
   * Capacity 27 is the exact length of GeneratedJsonAdapter(Genre): 21 + 5 + 1.
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Genre").append(')') }

  public override fun fromJson(reader: JsonReader): Genre {
    var name: String? = null
    var count: Int? = null
    var cover: String? = null
    // All bits start set; bit 2 (value 4) stands for cover, and clearing it with and -5 records
    // that cover was present.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)

        1 -> count = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("count", "count", reader)

        2 -> {
          cover = nullableStringAdapter.fromJson(reader)
          // Clear the bit of a defaulted property that was present in the JSON.
          _mask0 = _mask0 and -5
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -5 means cover was read, so no default is needed and the public constructor
    // suffices.
    if (_mask0 == -5) {
      return Genre(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          count = count ?: throw Util.missingProperty("count", "count", reader),
          cover = cover
      )
    }
    val localConstructor: Constructor<Genre> = this.constructorRef ?:
        Genre::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // The trailing mask tells the constructor which parameters to replace with defaults; null
    // fills the marker slot.
    return localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        count ?: throw Util.missingProperty("count", "count", reader),
        cover,
        _mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: Genre?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, `value_`.name)
    writer.name("count")
    intAdapter.toJson(writer, `value_`.count)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, `value_`.cover)
    writer.endObject()
  }
}
