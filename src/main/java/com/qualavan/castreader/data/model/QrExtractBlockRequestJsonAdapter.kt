/*
 * Moshi adapter mapping QrExtractBlockRequest to the job_id and block_idx keys. Both keys must be
 * present and non-null when reading, unknown keys are skipped, and writing always emits both.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class QrExtractBlockRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QrExtractBlockRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("job_id", "block_idx")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "jobId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "blockIdx")

    override fun fromJson(reader: JsonReader): QrExtractBlockRequest {
        // Both start null so absence can be detected; a value still null after the loop means its
        // key never appeared, and missingProperty is thrown.
        var jobId: String? = null
        var blockIdx: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull here, which is a separate error
                    // from the missing-key error below.
                    jobId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jobId",
                            "job_id", reader)
                }
                1 -> {
                    blockIdx = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockIdx",
                            "block_idx", reader)
                }
                -1 -> {
                    // A key outside options has its name and value skipped, so extra fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"job_id":"j1"} ends with blockIdx still null, so this throws missingProperty
        // for block_idx.
        return QrExtractBlockRequest(
            jobId = jobId ?: throw Util.missingProperty("jobId", "job_id", reader),
            blockIdx = blockIdx ?: throw Util.missingProperty("blockIdx", "block_idx",
                    reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: QrExtractBlockRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("job_id")
        stringAdapter.toJson(writer, value.jobId)
        writer.name("block_idx")
        intAdapter.toJson(writer, value.blockIdx)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrExtractBlockRequest)"
}
