/*
 * Converts AnalyzeData to and from JSON through Moshi. fromJson reads the object key by key and
 * decodes each value with the shared string, int or double adapter. It also clears one bit of a
 * mask for each field it finds. If every key was seen, it calls the constructor directly;
 * otherwise it calls Kotlin's defaults constructor by reflection, passing the mask so absent
 * fields get their declared defaults. toJson writes all seven fields in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyzeDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnalyzeData>() {
    /**
     * The order of these names sets the index selectName returns, and both the when branches and
     * the mask bits depend on it (index 0 is bit 1, index 6 is bit 64), so reordering one without
     * the others mixes fields up.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("protocolId", "totalBatches",
        "succeededBatches", "failedBatches", "totalDialogues", "totalCharacters", "elapsedSec")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "protocolId")

    /**
     * One int adapter serves all five count fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "totalBatches")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "elapsedSec")

    @Volatile
    private var constructorRef: Constructor<AnalyzeData>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AnalyzeData").append(')') 
        }

    override fun fromJson(reader: JsonReader): AnalyzeData {
        var protocolId: String? = null
        var totalBatches: Int = 0
        var succeededBatches: Int = 0
        var failedBatches: Int = 0
        var totalDialogues: Int = 0
        var totalCharacters: Int = 0
        var elapsedSec: Double = 0.0
        // Starts with all bits set and clears one bit per field read, so a bit still set at the
        // end marks a key absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null is accepted here and gives the same value as the
                    // default.
                    protocolId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    // A JSON null for a count fails the parse instead of falling back to 0, and
                    // the same holds for elapsedSec.
                    totalBatches = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalBatches", "totalBatches", reader)
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    succeededBatches = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("succeededBatches", "succeededBatches", reader)
                    mask0 = mask0 and (4).inv()
                }
                3 -> {
                    failedBatches = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("failedBatches", "failedBatches", reader)
                    mask0 = mask0 and (8).inv()
                }
                4 -> {
                    totalDialogues = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("totalDialogues", "totalDialogues", reader)
                    mask0 = mask0 and (16).inv()
                }
                5 -> {
                    totalCharacters = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("totalCharacters", "totalCharacters", reader)
                    mask0 = mask0 and (32).inv()
                }
                6 -> {
                    elapsedSec = this.doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("elapsedSec", "elapsedSec", reader)
                    mask0 = mask0 and (64).inv()
                }
                -1 -> {
                    // Keys not in options are skipped along with their values, and a repeated
                    // known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is the mask with all seven low bits cleared, which means every key was
        // present and no defaults are needed.
        if (mask0 == 0xffffff80.toInt()) {
            return AnalyzeData(
                protocolId = protocolId,
                totalBatches = totalBatches,
                succeededBatches = succeededBatches,
                failedBatches = failedBatches,
                totalDialogues = totalDialogues,
                totalCharacters = totalCharacters,
                elapsedSec = elapsedSec,
            )
        }
        // For example, JSON with only protocolId and totalBatches leaves mask0 at 0xfffffffc. Bits
        // 4 to 64 stay set, so the constructor fills the other counts with 0 and elapsedSec with
        // 0.0.
        val localConstructor: Constructor<AnalyzeData>? = this.constructorRef
        return if (localConstructor == null) {
            // The defaults constructor takes the seven fields, then the mask Int, then the marker
            // type, which is passed as null.
            val constructor = AnalyzeData::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }.newInstance(protocolId, totalBatches, succeededBatches, failedBatches,
            totalDialogues, totalCharacters, elapsedSec, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: AnalyzeData?) {
        // Null values throw here, and wrapping the adapter with nullSafe lets callers write null.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        // protocolId is written even when it is null, and whether the key then appears depends on
        // the writer's serializeNulls setting.
        writer.name("protocolId")
        this.nullableStringAdapter.toJson(writer, value_.protocolId)
        writer.name("totalBatches")
        this.intAdapter.toJson(writer, value_.totalBatches)
        writer.name("succeededBatches")
        this.intAdapter.toJson(writer, value_.succeededBatches)
        writer.name("failedBatches")
        this.intAdapter.toJson(writer, value_.failedBatches)
        writer.name("totalDialogues")
        this.intAdapter.toJson(writer, value_.totalDialogues)
        writer.name("totalCharacters")
        this.intAdapter.toJson(writer, value_.totalCharacters)
        writer.name("elapsedSec")
        this.doubleAdapter.toJson(writer, value_.elapsedSec)
        writer.endObject()
    }
}
