/*
 * Converts TtsLanguageCatalogDto to and from JSON objects for Moshi. fromJson reads keys in any
 * order, matches them against a fixed option list, skips unknown keys, and records in a bit mask
 * which of the six properties were present. When all six appeared it calls the primary constructor
 * directly. Otherwise it looks up the defaults constructor by reflection, caches it, and passes
 * the mask so the missing properties get their declared defaults. toJson writes all six names in a
 * fixed order and hands each value to the shared string adapter.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TtsLanguageCatalogDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TtsLanguageCatalogDto>() {
    /**
     * Index order here must match the when branches in fromJson: selectName returns 0 for code
     * through 5 for timestampMode, and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code", "locale", "name", "status", "defaultVoice", "timestampMode"
    )
    /**
     * One adapter from moshi serves all six properties because they all share the nullable String
     * type.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<TtsLanguageCatalogDto>? = null

    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(").append("TtsLanguageCatalogDto").append(')') }

    override fun fromJson(reader: JsonReader): TtsLanguageCatalogDto {
        reader.beginObject()
        var code: String? = null
        var locale: String? = null
        var name: String? = null
        var status: String? = null
        var defaultVoice: String? = null
        var timestampMode: String? = null
        // Starts with every bit set, and each property found clears its own bit (bit 0 for code up
        // to bit 5 for timestampMode); JSON with only code and name ends at 0xffffffff & ~1 & ~4 =
        // 0xfffffffa.
        var mask = -1
        while (reader.hasNext()) {
            // Unknown keys have both name and value consumed, so they are ignored rather than
            // failing the parse.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null still clears the bit, so an explicit null is passed as given rather
                // than taking the default, which is also null for every field here.
                0 -> { code = stringAdapter.fromJson(reader); mask = mask and 0xfffffffe.toInt() }
                1 -> { locale = stringAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
                2 -> { name = stringAdapter.fromJson(reader); mask = mask and 0xfffffffb.toInt() }
                3 -> { status = stringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                4 -> { defaultVoice = stringAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
                5 -> { timestampMode = stringAdapter.fromJson(reader); mask = mask and 0xffffffdf.toInt() }
            }
        }
        reader.endObject()
        // 0xffffffc0 has bits 0 through 5 all cleared, meaning all six keys appeared, so no
        // default is needed and reflection is skipped.
        if (mask == 0xffffffc0.toInt()) {
            return TtsLanguageCatalogDto(
                code,
                locale,
                name,
                status,
                defaultVoice,
                timestampMode,
            )
        }
        // The defaults constructor takes the six values, then the int mask choosing which
        // parameters use defaults, then a marker parameter; it is resolved on the first partial
        // object and reused from constructorRef afterwards.
        val localConstructor: Constructor<TtsLanguageCatalogDto> = constructorRef ?:
            TtsLanguageCatalogDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Each bit still set in mask makes that parameter take its default; the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            code,
            locale,
            name,
            status,
            defaultVoice,
            timestampMode,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: TtsLanguageCatalogDto?) {
        // Rejects null instead of writing a JSON null; callers that need that must wrap this
        // adapter with nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("locale")
        stringAdapter.toJson(writer, value.locale)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("defaultVoice")
        stringAdapter.toJson(writer, value.defaultVoice)
        writer.name("timestampMode")
        stringAdapter.toJson(writer, value.timestampMode)
        writer.endObject()
    }
}
