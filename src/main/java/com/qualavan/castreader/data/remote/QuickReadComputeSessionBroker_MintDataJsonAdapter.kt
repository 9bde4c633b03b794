/*
 * Converts between a JSON object with "token" and "expiresAt" keys and a MintData value, using
 * Moshi's streaming reader and writer. fromJson reads the keys in any order and records which ones
 * appeared in a bit mask. When both appeared it calls the plain constructor; otherwise it calls
 * Kotlin's default-arguments constructor, which is found once by reflection and then cached.
 * toJson always writes both keys, and both fields share one nullable String adapter.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuickReadComputeSessionBroker_MintDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuickReadComputeSessionBroker.MintData>() {
  /**
   * The order of these names sets the indexes selectName returns: 0 for token and 1 for expiresAt,
   * with -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "expiresAt")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  /**
   * Caches the reflective constructor lookup; volatile so a value stored by one thread is seen by
   * others, and two threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<QuickReadComputeSessionBroker.MintData>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(QuickReadComputeSessionBroker.MintData)"

  public override fun fromJson(reader: JsonReader): QuickReadComputeSessionBroker.MintData {
    var token: String? = null
    var expiresAt: String? = null
    // Every bit starts set, and reading a key clears its bit (token is bit 0, expiresAt is bit 1),
    // so a bit still set marks a parameter left to its default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
          continue
        }
        0 -> {
          token = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          expiresAt = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // -1 with bits 0 and 1 cleared is 0xfffffffc, so both keys were read; a JSON null still counts
    // as read and gives a null field.
    return if (mask == 0xfffffffc.toInt()) {
      QuickReadComputeSessionBroker.MintData(token, expiresAt)
    } else {
      val localConstructor: Constructor<QuickReadComputeSessionBroker.MintData> = this.constructorRef
          ?: QuickReadComputeSessionBroker.MintData::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With token missing the mask is 0xfffffffd, and the constructor applies the default to each
      // parameter whose bit is still set; the trailing null fills the marker slot.
      localConstructor.newInstance(token, expiresAt, mask, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: QuickReadComputeSessionBroker.MintData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("expiresAt")
    stringAdapter.toJson(writer, value.expiresAt)
    writer.endObject()
  }
}
