/*
 * Reads and writes GenreResponse as a JSON object with the keys success and list. Both properties
 * carry defaults, so fromJson clears bit 0 for success and bit 1 for list as each arrives, and it
 * rejects an explicit null for either. When both arrived the primary constructor is called;
 * otherwise the cached defaults constructor receives the mask and fills in whatever was absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GenreResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenreResponse>() {
  @Volatile
  private var constructorRef: Constructor<GenreResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("success", "list")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "list")

  /**
   * 35 = 21 for GeneratedJsonAdapter( + 13 for GenreResponse + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GenreResponse").append(')') }

  public override fun fromJson(reader: JsonReader): GenreResponse {
    // Starts as false rather than null because the reflective constructor cannot take null for the
    // primitive boolean parameter; the mask makes the constructor ignore it when the key was
    // absent.
    var success: Boolean? = false
    var list: List<String>? = null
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
          list = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("list", "list", reader)
          // Clear the bit of a defaulted property that was present in the JSON.
          _mask0 = _mask0 and -3
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, meaning both keys were present, so the casts below never
    // see missing values.
    if (_mask0 == -4) {
      return GenreResponse(
          success = success!!,
          list = list as List<String>
      )
    }
    // The parameter list mirrors Kotlin's defaults constructor: the properties, one Int mask, then
    // the marker.
    val localConstructor: Constructor<GenreResponse> = this.constructorRef ?:
        GenreResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        success,
        list,
        _mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: GenreResponse?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, `value_`.success)
    writer.name("list")
    listOfStringAdapter.toJson(writer, `value_`.list)
    writer.endObject()
  }
}
