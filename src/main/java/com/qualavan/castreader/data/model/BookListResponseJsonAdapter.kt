/*
 * Converts JSON objects to and from BookListResponse using Moshi. fromJson matches each key
 * against the options table, hands "success" to the Boolean adapter and "data" to the nullable
 * BookListData adapter, and clears one bit in mask0 for each key it reads. If both keys were read,
 * the constructor is called directly. Otherwise the mask goes to the defaults constructor, which
 * fills in declared defaults for the absent properties; that constructor is looked up once and
 * kept in constructorRef. toJson writes both names in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BookListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "success")

  private val nullableBookListDataAdapter: JsonAdapter<BookListData?> =
      moshi.adapter(BookListData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<BookListResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BookListResponse)"

  override fun fromJson(reader: JsonReader): BookListResponse {
    // The false value is only a placeholder; the direct path uses it only after the key has been
    // read.
    var success: Boolean? = false
    var data: BookListData? = null
    // mask0 starts with all bits set, and bit 0 is cleared for success and bit 1 for data. With
    // only "success" present, mask0 = 0xFFFFFFFE, so the reflective path runs and the default is
    // used for data.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->  {
          // An explicit JSON null for success throws an error naming the key and reader path
          // instead of storing null, so the success!! below cannot fail.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 ->  {
          data = nullableBookListDataAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        -1 ->  {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with both low bits cleared, meaning both keys appeared.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BookListResponse(
          success = success!!,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BookListResponse> = this.constructorRef ?:
          BookListResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          BookListData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          success,
          data,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: BookListResponse?) {
    // Null values are rejected here; callers that write nullable values must wrap this adapter
    // with nullSafe().
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, `value_`.success)
    writer.name("data")
    nullableBookListDataAdapter.toJson(writer, `value_`.data)
    writer.endObject()
  }
}
