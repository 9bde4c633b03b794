/*
 * Converts between JSON objects and ProtocolData, passing the nested protocolJson object, the
 * analysisStatus string and the totalDialogues number to adapters taken from the Moshi instance at
 * construction. While reading, fromJson records in a bitmask which of the three names it saw. When
 * all three appear, it calls the ordinary constructor. Otherwise it calls ProtocolData's
 * default-arguments constructor, so each missing property takes its declared default. toJson
 * always writes the three names in the same order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProtocolDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProtocolData>() {
    /**
     * selectName returns the position of the matched name in this list, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("protocolJson", "analysisStatus",
        "totalDialogues")

    private val nullableProtocolJsonAdapter: JsonAdapter<ProtocolJson?> =
        moshi.adapter(ProtocolJson::class.java, emptySet(), "protocolJson")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "analysisStatus")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "totalDialogues")

    /**
     * Holds the default-arguments constructor, looked up by reflection the first time an object
     * arrives with a name missing and reused after that; concurrent first calls may each look it
     * up, and either stored result is the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProtocolData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProtocolData)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ProtocolData {
        var protocolJson: ProtocolJson? = null
        var analysisStatus: String? = null
        // This 0 is only a placeholder: while bit 4 is still set, the default-arguments
        // constructor ignores it and uses the declared default instead.
        var totalDialogues: Int? = 0
        // Each cleared bit marks a property that was present in the JSON.
        var mask0: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, including nested
                    // objects, so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    protocolJson = nullableProtocolJsonAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null replaces the declared
                    // default.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    analysisStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // A JSON null here raises a JsonDataException naming the property instead of
                    // becoming 0.
                    totalDialogues = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalDialogues",
                        "totalDialogues", reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // All three bits cleared gives 0xfffffff8. Input lacking totalDialogues leaves bit 4 set
        // (mask 0xfffffffc) and takes the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            return ProtocolData(
                protocolJson = protocolJson,
                analysisStatus = analysisStatus,
                totalDialogues = totalDialogues!!
            )
        } else {
            val localConstructor: Constructor<ProtocolData> = this.constructorRef ?:
                ProtocolData::class.java.getDeclaredConstructor(ProtocolJson::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to replace with defaults, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(protocolJson, analysisStatus, totalDialogues, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProtocolData?) {
        if (value_ == null) {
            // Top-level nulls are rejected here, so callers that need them must use the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("protocolJson")
        nullableProtocolJsonAdapter.toJson(writer, value_.protocolJson)
        writer.name("analysisStatus")
        nullableStringAdapter.toJson(writer, value_.analysisStatus)
        writer.name("totalDialogues")
        intAdapter.toJson(writer, value_.totalDialogues)
        writer.endObject()
    }
}
