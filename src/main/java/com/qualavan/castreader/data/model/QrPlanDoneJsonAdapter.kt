/*
 * Converts QrPlanDone to and from JSON using the snake_case key names. Reading fills a local for
 * each key and clears a mask bit for each defaulted property it sees. If all four defaulted keys
 * appeared, it calls the constructor directly. Otherwise it calls a cached reflective constructor
 * that applies defaults for the bits still set. job_id is required on both paths.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrPlanDoneJsonAdapter(moshi: Moshi) : JsonAdapter<QrPlanDone>() {
    private val options: JsonReader.Options = JsonReader.Options.of("job_id", "total_blocks",
        "title", "block_0", "model_used")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "jobId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "totalBlocks")

    /**
     * This nullable string adapter is reused for both title and model_used.
     */
    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val block0Adapter: JsonAdapter<QrSection?> = moshi.adapter(QrSection::class.java,
        emptySet(), "block0")

    @Volatile
    private var constructorRef: Constructor<QrPlanDone>? = null

    override fun fromJson(reader: JsonReader): QrPlanDone {
        var jobId: String? = null
        // Zero here is only a placeholder: when total_blocks is absent, its mask bit stays set and
        // the constructor applies its own default.
        var totalBlocks: Int = 0
        var title: String? = null
        var block0: QrSection? = null
        var modelUsed: String? = null
        // Bits follow constructor positions. Bit 0 is jobId, which has no default and is never
        // cleared. Bits 1 to 4 are totalBlocks, title, block0 and modelUsed.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    jobId = stringAdapter.fromJson(reader)
                    if (jobId == null) {
                        throw Util.unexpectedNull("jobId", "job_id", reader)
                    }
                }
                1 -> {
                    // total_blocks may be left out but may not be given as null; a null throws
                    // instead of falling back to 0.
                    totalBlocks = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalBlocks",
                            "total_blocks", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = titleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    block0 = block0Adapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    modelUsed = titleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 has bits 1 to 4 clear and bit 0 still set. Example:
        // {"job_id":"j","title":"t"} clears only bit 2, giving 0xfffffffb, so the reflective path
        // runs and total_blocks becomes 0 while block0 and modelUsed become null.
        if (mask0 == 0xffffffe1.toInt()) {
            // All parameters with defaults are set
            return QrPlanDone(
                jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", reader),
                totalBlocks = totalBlocks,
                title = title,
                block0 = block0,
                modelUsed = modelUsed
            )
        }
        // The signature is the five properties, an int mask and the marker type; it is looked up
        // once and stored in the volatile field.
        val localConstructor: Constructor<QrPlanDone> = this.constructorRef ?:
                QrPlanDone::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                String::class.java, QrSection::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // A missing job_id throws here, before any instance is built.
        return localConstructor.newInstance(jobId ?: throw Util.missingProperty("jobId", "job_id",
                    reader), totalBlocks, title, block0, modelUsed, mask0, null)
    }

    /**
     * Writes all five keys in a fixed order. A null title, block_0 or model_used goes through
     * Moshi, which drops it unless the writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value_: QrPlanDone?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("job_id")
        stringAdapter.toJson(writer, value_.jobId)
        writer.name("total_blocks")
        intAdapter.toJson(writer, value_.totalBlocks)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("block_0")
        block0Adapter.toJson(writer, value_.block0)
        writer.name("model_used")
        titleAdapter.toJson(writer, value_.modelUsed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrPlanDone)"
}
