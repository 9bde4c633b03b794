/*
 * Converts between a JSON object with an integer "code" and an object "data" and a MintResponse,
 * handing the nested object to Moshi's adapter for MintData. fromJson records in a bit mask which
 * of the two keys appeared. It calls the constructor directly when both were read; otherwise it
 * calls Kotlin's default-arguments constructor, found once by reflection and cached. toJson writes
 * both keys every time.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuickReadComputeSessionBroker_MintResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuickReadComputeSessionBroker.MintResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

  /**
   * This is a non-null Int adapter, so a JSON null for code is rejected when it is read and never
   * stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val nullableMintDataAdapter: JsonAdapter<QuickReadComputeSessionBroker.MintData?> =
      moshi.adapter(QuickReadComputeSessionBroker.MintData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<QuickReadComputeSessionBroker.MintResponse>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(QuickReadComputeSessionBroker.MintResponse)"

  public override fun fromJson(reader: JsonReader): QuickReadComputeSessionBroker.MintResponse {
    // Starts at 0 only so there is a value to pass when code is absent; bit 0 then stays set and
    // the constructor uses the default instead.
    var code: Int? = 0
    var data: QuickReadComputeSessionBroker.MintData? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
          continue
        }
        0 -> {
          // An absent code and a null code are handled differently: a null throws here, naming
          // both the property and the JSON key, while an absent key just leaves bit 0 set.
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableMintDataAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The cast cannot fail here, because code is reassigned only from a non-null read, and bit 0
    // is cleared only after that read.
    return if (mask == 0xfffffffc.toInt()) {
      QuickReadComputeSessionBroker.MintResponse(
          code = code as Int,
          data = data
      )
    } else {
      val localConstructor: Constructor<QuickReadComputeSessionBroker.MintResponse> =
          this.constructorRef ?:
          QuickReadComputeSessionBroker.MintResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          QuickReadComputeSessionBroker.MintData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {"code":0} leaves the mask at 0xfffffffd, so data takes its default.
      localConstructor.newInstance(code, data, mask, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: QuickReadComputeSessionBroker.MintResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("data")
    // The nested adapter is nullable, so a null data is passed on to it rather than rejected.
    nullableMintDataAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
