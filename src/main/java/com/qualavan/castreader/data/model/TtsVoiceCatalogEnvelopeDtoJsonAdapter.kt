/*
 * Reads and writes the catalog's outer JSON object, which wraps the payload under a single "data"
 * key. fromJson skips every other key and records in a one-bit mask whether "data" appeared. It
 * then calls either the direct constructor or the cached defaults constructor. toJson emits only
 * the "data" key through the payload adapter.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/** [JsonAdapter] for [TtsVoiceCatalogEnvelopeDto]. */
class TtsVoiceCatalogEnvelopeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TtsVoiceCatalogEnvelopeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val payloadAdapter: JsonAdapter<TtsVoiceCatalogPayloadDto?> =
      moshi.adapter(TtsVoiceCatalogPayloadDto::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<TtsVoiceCatalogEnvelopeDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(TtsVoiceCatalogEnvelopeDto)") }

  override fun fromJson(reader: JsonReader): TtsVoiceCatalogEnvelopeDto {
    var data: TtsVoiceCatalogPayloadDto? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          data = payloadAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so "data" was present, even if its value was null. If
    // the key is missing, the mask stays -1 and the reflective path applies the declared default
    // for data.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return TtsVoiceCatalogEnvelopeDto(
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TtsVoiceCatalogEnvelopeDto> =
          this.constructorRef ?:
              TtsVoiceCatalogEnvelopeDto::class.java.getDeclaredConstructor(TtsVoiceCatalogPayloadDto::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Caching avoids repeating the reflective lookup for every envelope that lacks
              // "data".
              this.constructorRef = it
            }
      return localConstructor.newInstance(
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TtsVoiceCatalogEnvelopeDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // The whole payload, including its voice list, is written by the payload adapter.
    payloadAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
