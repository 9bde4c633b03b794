/*
 * Reads and writes ProtocolJson objects with five keys. The version goes to an Int adapter, while
 * platform, the chars map, the dialogues list and the charMapping map go to nullable adapters
 * built from the Moshi instance, with parameterized types giving the element types. fromJson
 * clears one bit per recognised key. It then uses the direct constructor when all five keys
 * appear, or a cached reflective default-arguments constructor that fills each absent property
 * from ProtocolJson's declared defaults, for example v becoming 3. toJson emits the five keys in a
 * fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProtocolJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProtocolJson>() {
    /**
     * This order must match the branch indices 0 to 4 in fromJson and the bit each branch clears
     * (1, 2, 4, 8, 16).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("v", "platform", "chars",
        "dialogues", "charMapping")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "v")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "platform")

    /**
     * Types.newParameterizedType makes keys read as String and values as CharInfo, with CharInfo
     * handled by whatever adapter the Moshi instance supplies for it.
     */
    private val nullableMapOfStringCharInfoAdapter: JsonAdapter<Map<String, CharInfo>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            CharInfo::class.java), emptySet(), "chars")

    private val nullableListOfDialogueAdapter: JsonAdapter<List<Dialogue>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Dialogue::class.java),
            emptySet(), "dialogues")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "charMapping")

    @Volatile
    private var constructorRef: Constructor<ProtocolJson>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProtocolJson)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ProtocolJson {
        // This 0 is never used when "v" is absent: bit 1 stays set and the constructor substitutes
        // the default 3.
        var v: Int? = 0
        var platform: String? = null
        var chars: Map<String, CharInfo>? = null
        var dialogues: List<Dialogue>? = null
        var charMapping: Map<String, String>? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for v is rejected because the property is a non-null Int.
                    v = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("v", "v", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    platform = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    chars = nullableMapOfStringCharInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    dialogues = nullableListOfDialogueAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    charMapping = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 1, 2, 4, 8 and 16 are all cleared. For input
        // {"v":3,"platform":null} the mask is 0xfffffffc, so the reflective branch runs and chars,
        // dialogues and charMapping get their null defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            return ProtocolJson(
                v = v!!,
                platform = platform,
                chars = chars,
                dialogues = dialogues,
                charMapping = charMapping
            )
        } else {
            // The parameter list mirrors the Kotlin default-arguments constructor: the five
            // properties, an Int mask and the marker. Map and List appear as raw classes because
            // generic types are erased at runtime.
            val localConstructor: Constructor<ProtocolJson> = this.constructorRef ?:
                ProtocolJson::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Map::class.java, List::class.java, Map::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(v, platform, chars, dialogues, charMapping, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProtocolJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("v")
        intAdapter.toJson(writer, value_.v)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("chars")
        // Nested values are written by the delegate adapters, so the CharInfo and Dialogue formats
        // come from the adapters the Moshi instance provides for them.
        nullableMapOfStringCharInfoAdapter.toJson(writer, value_.chars)
        writer.name("dialogues")
        nullableListOfDialogueAdapter.toJson(writer, value_.dialogues)
        writer.name("charMapping")
        nullableMapOfStringStringAdapter.toJson(writer, value_.charMapping)
        writer.endObject()
    }
}
