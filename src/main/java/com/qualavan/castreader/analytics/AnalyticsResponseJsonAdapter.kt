/*
 * Converts AnalyticsResponse to and from JSON with Moshi. code and message are required: a JSON
 * null for either fails while reading, and a missing key fails after the object closes. Only data
 * has a default, so the mask tracks just its bit, and when data is absent the default-argument
 * constructor, cached in constructorRef, fills it in.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableDataAdapter: JsonAdapter<AnalyticsResponseData?> =
        moshi.adapter(AnalyticsResponseData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<AnalyticsResponse>? = null

    override fun fromJson(reader: JsonReader): AnalyticsResponse {
        reader.beginObject()
        var code: Int? = null
        var message: String? = null
        var data: AnalyticsResponseData? = null
        // Only bit 2, for data, is ever cleared; code and message are checked for null instead,
        // since they have no defaults.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = intAdapter.fromJson(reader)
                    // Throws at once when the JSON value is null, before any later keys are read.
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }

                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }

                2 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -5 is -1 with bit 2 cleared, meaning data was present, so the plain constructor receives
        // every argument.
        if (mask == -5) {
            // A key that never appeared leaves its variable null, and that is reported as a
            // missing property.
            if (code == null) {
                throw Util.missingProperty("code", "code", reader)
            }
            if (message == null) {
                throw Util.missingProperty("message", "message", reader)
            }

            return AnalyticsResponse(
                code = code,
                message = message,
                data = data,
            )
        } else {
            // code takes the primitive int type here because the property is a non-null Int; the
            // later int is the mask.
            val localConstructor: Constructor<AnalyticsResponse> =
                constructorRef ?: AnalyticsResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    AnalyticsResponseData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Reached when data was absent; for example, {"code":0,"message":"ok"} leaves mask at
            // -1, so the constructor gives data its default null once code and message pass the
            // checks.
            val result = if (code == null) {
                throw Util.missingProperty("code", "code", reader)
            } else if (message == null) {
                throw Util.missingProperty("message", "message", reader)
            } else {
                localConstructor.newInstance(
                    code,
                    message,
                    data,
                    mask,
                    null
                )
            }
            return result
        }
    }

    /**
     * Refuses null; data goes through the nullable adapter, so a null data becomes JSON null or is
     * omitted, depending on the writer's settings.
     */
    override fun toJson(writer: JsonWriter, value_: AnalyticsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsResponse)"
}
