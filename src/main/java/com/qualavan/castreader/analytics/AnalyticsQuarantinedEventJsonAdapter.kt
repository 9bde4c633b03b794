/*
 * Converts AnalyticsQuarantinedEvent to and from a JSON object whose five properties are all
 * required and non-null. Reading stores each value by options index and rejects a JSON null for
 * any property immediately. After the object closes, it rejects any property that never appeared.
 * The envelope is handled by whatever adapter Moshi supplies for AnalyticsEventEnvelope. Because
 * no property has a default, the constructor is called directly, without reflection or presence
 * masks.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnalyticsQuarantinedEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AnalyticsQuarantinedEvent>() {
    private val options = JsonReader.Options.of(
        "event",
        "reason",
        "rejectionCount",
        "lastRejectedAtMillis",
        "retryAfterMillis",
    )
    private val eventAdapter: JsonAdapter<AnalyticsEventEnvelope> = moshi.adapter(AnalyticsEventEnvelope::class.java, emptySet(), "event")
    private val reasonAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")
    private val rejectionCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rejectionCount")
    /**
     * This single Long adapter, fetched under the first Long property's name, serves both
     * lastRejectedAtMillis and retryAfterMillis when reading and writing.
     */
    private val retryAfterMillisAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "lastRejectedAtMillis")

    /**
     * Returns only after all five properties have been read as non-null values. Otherwise it
     * throws the exception that Util.unexpectedNull builds for an explicit null, or that
     * Util.missingProperty builds for an absent property; both name the property and the reader's
     * path.
     */
    override fun fromJson(reader: JsonReader): AnalyticsQuarantinedEvent {
        reader.beginObject()
        var event: AnalyticsEventEnvelope? = null
        var reason: String? = null
        var rejectionCount: Int? = null
        var lastRejectedAtMillis: Long? = null
        var retryAfterMillis: Long? = null
        // Unknown keys yield -1 and are skipped. A repeated key keeps the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> event = eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
                1 -> reason = reasonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason", reader)
                2 -> rejectionCount = rejectionCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rejectionCount", "rejectionCount", reader)
                3 -> lastRejectedAtMillis = retryAfterMillisAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastRejectedAtMillis", "lastRejectedAtMillis", reader)
                4 -> retryAfterMillis = retryAfterMillisAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryAfterMillis", "retryAfterMillis", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only here, after endObject, so the properties may arrive in any
        // order.
        return AnalyticsQuarantinedEvent(
            event = event ?: throw Util.missingProperty("event", "event", reader),
            reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
            rejectionCount = rejectionCount ?: throw Util.missingProperty("rejectionCount", "rejectionCount", reader),
            lastRejectedAtMillis = lastRejectedAtMillis ?: throw Util.missingProperty("lastRejectedAtMillis", "lastRejectedAtMillis", reader),
            retryAfterMillis = retryAfterMillis ?: throw Util.missingProperty("retryAfterMillis", "retryAfterMillis", reader),
        )
    }

    /**
     * Rejects a null top-level value; nullSafe() makes the adapter write JSON null instead. Names
     * are written in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: AnalyticsQuarantinedEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        eventAdapter.toJson(writer, value.event)
        writer.name("reason")
        reasonAdapter.toJson(writer, value.reason)
        writer.name("rejectionCount")
        rejectionCountAdapter.toJson(writer, value.rejectionCount)
        writer.name("lastRejectedAtMillis")
        retryAfterMillisAdapter.toJson(writer, value.lastRejectedAtMillis)
        writer.name("retryAfterMillis")
        retryAfterMillisAdapter.toJson(writer, value.retryAfterMillis)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsQuarantinedEvent)"
}
