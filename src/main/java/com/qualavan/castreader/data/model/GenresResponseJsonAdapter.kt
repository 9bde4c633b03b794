/*
 * Maps a JSON object with the keys success, data and total to GenresResponse and back, handing
 * each Genre in data to the list adapter obtained from Moshi. Every property has a default, so
 * each key clears its own mask bit: 1 for success, 2 for data, 4 for total. Only data may be JSON
 * null; a null success or total fails the read. Missing keys route construction through the cached
 * defaults constructor.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GenresResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenresResponse>() {
  @Volatile
  private var constructorRef: Constructor<GenresResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "total")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val nullableListOfGenreAdapter: JsonAdapter<List<Genre>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Genre::class.java), emptySet(),
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "total")

  /**
   * 36 is the length of GeneratedJsonAdapter(GenresResponse).
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GenresResponse").append(')') }

  public override fun fromJson(reader: JsonReader): GenresResponse {
    var success: Boolean? = false
    var data: List<Genre>? = null
    // Like success, this is seeded with a non-null placeholder so the primitive int slot of the
    // reflective constructor accepts it; the mask discards the placeholder when total was absent.
    var total: Int? = 0
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("success", "success", reader)
          // Clear the bit of a defaulted property that was present in the JSON.
          _mask0 = _mask0 and -2
        }

        1 -> {
          // An explicit null is kept and still clears the bit, so a JSON null for data yields null
          // instead of being treated as absent.
          data = nullableListOfGenreAdapter.fromJson(reader)
          // Clear the bit of a defaulted property that was present in the JSON.
          _mask0 = _mask0 and -3
        }

        2 -> {
          total = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("total", "total", reader)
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
    // -8 is -1 with the low three bits cleared; for example, a missing total leaves -4, which
    // falls through to the defaults constructor.
    if (_mask0 == -8) {
      return GenresResponse(
          success = success!!,
          data = data,
          total = total!!
      )
    }
    val localConstructor: Constructor<GenresResponse> = this.constructorRef ?:
        GenresResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        success,
        data,
        total,
        _mask0,
        null
    )
  }

  /**
   * Writes the keys in the fixed order success, data, total; a null GenresResponse is rejected
   * instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value_`: GenresResponse?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, `value_`.success)
    writer.name("data")
    nullableListOfGenreAdapter.toJson(writer, `value_`.data)
    writer.name("total")
    intAdapter.toJson(writer, `value_`.total)
    writer.endObject()
  }
}
