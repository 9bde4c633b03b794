/*
 * Reads and writes VoiceCloneListDto as a JSON object through Moshi, handing each property to a
 * per-type adapter. fromJson records which of the four properties appeared in a bitmask. When all
 * four appeared it calls the primary constructor; otherwise it passes the mask to Kotlin's
 * synthetic defaults constructor, which it finds once by reflection and caches. The camel-case and
 * snake-case next-create values are separate properties, and toJson writes all four keys back.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class VoiceCloneListDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VoiceCloneListDto>() {
    /**
     * Order matters: selectName returns the index of the matched name in this list, the when
     * branches in fromJson switch on those indexes, and an unknown name yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "voices",
            "creation",
            "nextCreateAt",
            "next_create_at",
        )

    private val voicesAdapter: JsonAdapter<List<ClonedVoiceDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ClonedVoiceDto::class.java,
            ),
            emptySet(),
            "voices",
        )

    private val creationAdapter: JsonAdapter<VoiceCloneCreationDto> =
        moshi.adapter(
            VoiceCloneCreationDto::class.java,
            emptySet(),
            "creation",
        )

    /**
     * Serves both nextCreateAt and next_create_at, so the two keys parse the same way.
     */
    private val nextCreateAtAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "nextCreateAt",
        )

    /**
     * Volatile so a constructor stored by one thread is seen by others; threads that both find it
     * null each look it up and store it.
     */
    @Volatile
    private var cachedConstructor: Constructor<VoiceCloneListDto>? = null

    override fun fromJson(reader: JsonReader): VoiceCloneListDto? {
        var voices: List<ClonedVoiceDto>? = null
        var creation: VoiceCloneCreationDto? = null
        var nextCreateAt: String? = null
        var snakeNextCreateAt: String? = null
        // Starts with all 32 bits set; reading a property clears its own bit (voices bit 0 through
        // next_create_at bit 3), so a bit still set means that property was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    voices = voicesAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    creation = creationAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    nextCreateAt = nextCreateAtAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    snakeNextCreateAt = nextCreateAtAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown names are skipped together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means bits 0–3 were all cleared. Example: {"voices":[],"next_create_at":"x"}
        // clears bits 0 and 3, leaving 0xFFFFFFF6, so the reflective path runs and creation and
        // nextCreateAt take their defaults.
        if (mask == 0xFFFFFFF0.toInt()) {
            return VoiceCloneListDto(
                voices = voices,
                creation = creation,
                nextCreateAt = nextCreateAt,
                snakeNextCreateAt = snakeNextCreateAt,
            )
        } else {
            // Some defaults are missing: go through the synthetic defaults constructor.
            val localConstructor =
                cachedConstructor
                    ?: VoiceCloneListDto::class.java
                        .getDeclaredConstructor(
                            List::class.java,
                            VoiceCloneCreationDto::class.java,
                            String::class.java,
                            String::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { cachedConstructor = it }
            // Each bit still set in the mask tells the synthetic constructor to use that
            // parameter's default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                voices,
                creation,
                nextCreateAt,
                snakeNextCreateAt,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: VoiceCloneListDto?,
    ) {
        // A null value throws instead of writing JSON null; callers that need nulls wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("voices")
        voicesAdapter.toJson(writer, value.voices)
        writer.name("creation")
        creationAdapter.toJson(writer, value.creation)
        writer.name("nextCreateAt")
        nextCreateAtAdapter.toJson(writer, value.nextCreateAt)
        writer.name("next_create_at")
        nextCreateAtAdapter.toJson(writer, value.snakeNextCreateAt)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 characters for GeneratedJsonAdapter(, 17 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("VoiceCloneListDto").append(')')
        }
}
