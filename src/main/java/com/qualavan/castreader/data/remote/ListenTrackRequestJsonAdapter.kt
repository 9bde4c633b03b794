/*
 * Converts ListenTrackRequest to and from JSON using snake-case keys. There are three required
 * properties. A JSON null for any of them fails at once with unexpectedNull, and a key that never
 * appears fails after the object ends with missingProperty. Only the two optional fields are
 * tracked in the bit mask, and the mask decides between the direct constructor and the cached
 * defaults constructor.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ListenTrackRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ListenTrackRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "user_id", "email",
      "local_date", "seconds")

  /**
   * Non-null String adapter for the two required text fields. The null check after each read turns
   * a JSON null into an error that names both the property and its key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  /**
   * Primitive int adapter for seconds; a JSON null read through it is rejected right after the
   * read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "seconds")

  @Volatile
  private var constructorRef: Constructor<ListenTrackRequest>? = null

  public override fun fromJson(reader: JsonReader): ListenTrackRequest {
    // Only bit 1 (user_id) and bit 2 (email) are ever cleared. The required properties have no
    // default, so bits 0, 3 and 4 stay set.
    var mask0 = -1
    var deviceId: String? = null
    var userId: String? = null
    var email: String? = null
    var localDate: String? = null
    var seconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deviceId = stringAdapter.fromJson(reader)
          if (deviceId == null) {
            throw Util.unexpectedNull("deviceId", "device_id", reader)
          }
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localDate = stringAdapter.fromJson(reader)
          if (localDate == null) {
            throw Util.unexpectedNull("localDate", "local_date", reader)
          }
        }
        4 -> {
          seconds = intAdapter.fromJson(reader)
          if (seconds == null) {
            throw Util.unexpectedNull("seconds", "seconds", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means both optional keys were read. With email present but user_id missing the
    // mask is 0xfffffffb, and userId falls back to its default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ListenTrackRequest(
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          userId = userId,
          email = email,
          localDate = localDate ?: throw Util.missingProperty("localDate", "local_date", reader),
          seconds = seconds ?: throw Util.missingProperty("seconds", "seconds", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ListenTrackRequest> = this.constructorRef ?:
          ListenTrackRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached after the first lookup so later objects with missing optional keys skip the
        // reflective search.
        this.constructorRef = it
      }
      // seconds is unboxed into the primitive int slot, followed by the mask and the null marker
      // argument.
      return localConstructor.newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          userId,
          email,
          localDate ?: throw Util.missingProperty("localDate", "local_date", reader),
          seconds ?: throw Util.missingProperty("seconds", "seconds", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Required fields are written with the non-null adapters and optional ones with the nullable
   * adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: ListenTrackRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("local_date")
    stringAdapter.toJson(writer, value_.localDate)
    writer.name("seconds")
    intAdapter.toJson(writer, value_.seconds)
    writer.endObject()
  }

  /**
   * 40 is the length of GeneratedJsonAdapter(ListenTrackRequest).
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ListenTrackRequest").append(')') }
}
