/*
 * Reads and writes AlipayCheckoutRequest as an object with a single "plan" key. Because plan is
 * non-null and has no default, fromJson uses no mask and no reflective constructor. It fails
 * outright when the value is bad or missing, and toJson writes only that key.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlipayCheckoutRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlipayCheckoutRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("plan")

    private val planAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "plan")

    override fun toString(): String = "GeneratedJsonAdapter(AlipayCheckoutRequest)"

    override fun fromJson(reader: JsonReader): AlipayCheckoutRequest? {
        var plan: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws JsonDataException right away; if "plan" repeats,
                // the last value wins.
                0 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan",
                        "plan", reader)
            }
        }
        reader.endObject()
        // Plan can still be null here only if the key never appeared, in which case
        // missingProperty builds the error that is thrown.
        return AlipayCheckoutRequest(
            plan = plan ?: throw Util.missingProperty("plan", "plan", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlipayCheckoutRequest?) {
        // Rejects null input; wrap with nullSafe to allow it.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("plan")
        planAdapter.toJson(writer, value_.plan)
        writer.endObject()
    }
}
