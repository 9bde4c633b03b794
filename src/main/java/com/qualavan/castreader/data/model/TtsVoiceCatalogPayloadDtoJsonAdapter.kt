/*
 * Maps the catalog payload object to TtsVoiceCatalogPayloadDto and back. The four known keys are
 * matched through options. Language and voice entries are parsed by list adapters Moshi resolves
 * for their element types, so reading a payload runs the entry adapter once per voice. Missing
 * keys leave their bits set in mask0, which sends construction through the cached defaults
 * constructor, where each absent property takes its declared null default.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/** [JsonAdapter] for [TtsVoiceCatalogPayloadDto]. */
class TtsVoiceCatalogPayloadDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TtsVoiceCatalogPayloadDto>() {
  /**
   * This order fixes the selectName results 0..3 and the mask bits 0x1..0x8 used below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contract", "version", "languages", "voices")

  /**
   * Serves both contract and version, since both are nullable strings.
   */
  private val contractAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contract")

  private val languagesAdapter: JsonAdapter<List<TtsLanguageCatalogDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TtsLanguageCatalogDto::class.java), emptySet(),
      "languages")

  /**
   * Each element is handled by the adapter Moshi supplies for TtsVoiceCatalogEntryDto.
   */
  private val voicesAdapter: JsonAdapter<List<TtsVoiceCatalogEntryDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TtsVoiceCatalogEntryDto::class.java), emptySet(),
      "voices")

  @Volatile
  private var constructorRef: Constructor<TtsVoiceCatalogPayloadDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(TtsVoiceCatalogPayloadDto)") }

  override fun fromJson(reader: JsonReader): TtsVoiceCatalogPayloadDto {
    var contract: String? = null
    var version: String? = null
    var languages: List<TtsLanguageCatalogDto>? = null
    var voices: List<TtsVoiceCatalogEntryDto>? = null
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
          contract = contractAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          version = contractAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          languages = languagesAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          voices = voicesAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // When all four keys are present, only bits 4..31 remain set, giving 0xfffffff0. For example,
    // a payload with contract and voices but no version or languages gives 0xfffffff6, so version
    // and languages fall back to null.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return TtsVoiceCatalogPayloadDto(
          contract = contract,
          version = version,
          languages = languages,
          voices = voices
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TtsVoiceCatalogPayloadDto> =
          this.constructorRef ?:
              TtsVoiceCatalogPayloadDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Every default is null, so this builds the same object the direct constructor would with
      // the absent values left null; only the construction path differs.
      return localConstructor.newInstance(
          contract,
          version,
          languages,
          voices,
          mask0,
          null
      )
    }
  }

  /**
   * Writes contract, version, languages and voices in that order, and the list adapters write the
   * lists element by element.
   */
  override fun toJson(writer: JsonWriter, value_: TtsVoiceCatalogPayloadDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contract")
    contractAdapter.toJson(writer, value_.contract)
    writer.name("version")
    contractAdapter.toJson(writer, value_.version)
    writer.name("languages")
    languagesAdapter.toJson(writer, value_.languages)
    writer.name("voices")
    voicesAdapter.toJson(writer, value_.voices)
    writer.endObject()
  }
}
