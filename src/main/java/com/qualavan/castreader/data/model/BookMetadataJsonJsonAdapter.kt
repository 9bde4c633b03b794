/*
 * Converts JSON objects to and from BookMetadataJson with Moshi. fromJson maps each key to an
 * index from 0 to 5 through the options table. It decodes the five text fields with one shared
 * nullable String adapter and rating with Moshi's Object adapter, and clears bit n of mask0 for
 * each index read. When all six keys appeared, the constructor is called directly. Otherwise the
 * mask goes to the cached defaults constructor so absent properties take their declared defaults.
 * toJson writes the six names in declaration order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BookMetadataJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookMetadataJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cover", "title", "author",
      "rating", "description", "date")

  /**
   * One adapter serves cover, title, author, description and date; the "cover" name only labels it
   * in error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cover")

  /**
   * Moshi's Object adapter gives a Double for a JSON number, a String for a string, and a List or
   * Map for an array or object.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "rating")

  @Volatile
  private var constructorRef: Constructor<BookMetadataJson>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BookMetadataJson)"

  override fun fromJson(reader: JsonReader): BookMetadataJson {
    var cover: String? = null
    var title: String? = null
    var author: String? = null
    var rating: Any? = null
    var description: String? = null
    var date: String? = null
    // Example: if only cover and rating are read, bits 0 and 3 are cleared, giving mask0 =
    // 0xFFFFFFF6. That is not 0xFFFFFFC0, so defaults are used for the other four properties.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->  {
          cover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 ->  {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 ->  {
          author = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 ->  {
          rating = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 ->  {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010).inv()
        }
        5 ->  {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020).inv()
        }
        -1 ->  {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the six low bits cleared, meaning every key appeared.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BookMetadataJson(
          cover = cover,
          title = title,
          author = author,
          rating = rating,
          description = description,
          date = date
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BookMetadataJson> = this.constructorRef ?:
          BookMetadataJson::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Any::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // For properties whose mask bit is still set, the null passed here is replaced by the
      // property's default.
      return localConstructor.newInstance(
          cover,
          title,
          author,
          rating,
          description,
          date,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: BookMetadataJson?) {
    // Null values are rejected; wrap this adapter with nullSafe() to write a nullable value.
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cover")
    nullableStringAdapter.toJson(writer, `value_`.cover)
    writer.name("title")
    nullableStringAdapter.toJson(writer, `value_`.title)
    writer.name("author")
    nullableStringAdapter.toJson(writer, `value_`.author)
    writer.name("rating")
    nullableAnyAdapter.toJson(writer, `value_`.rating)
    writer.name("description")
    nullableStringAdapter.toJson(writer, `value_`.description)
    writer.name("date")
    nullableStringAdapter.toJson(writer, `value_`.date)
    writer.endObject()
  }
}
