/*
 * Converts AnalyticsRejectedEvent to and from JSON objects with Moshi. fromJson reads keys in any
 * order and records which of the three properties appeared in a bit mask. It then builds the
 * object either directly or through Kotlin's default-argument constructor, so absent properties
 * take their declared defaults. That constructor is looked up reflectively once and kept in
 * constructorRef for later calls, while toJson writes the three names in a fixed order.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsRejectedEventJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsRejectedEvent>() {
    /**
     * The indexes 0, 1 and 2 that selectName returns match the when branches in fromJson, so this
     * order cannot change without changing them too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventId", "index", "reason")

    /**
     * One adapter serves both eventId and reason, since both are nullable Strings with no
     * qualifiers.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "eventId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    @Volatile
    private var constructorRef: Constructor<AnalyticsRejectedEvent>? = null

    override fun fromJson(reader: JsonReader): AnalyticsRejectedEvent {
        reader.beginObject()
        var eventId: String? = null
        var index: Int? = null
        var reason: String? = null
        // Starts with every bit set, and each property read clears its bit, so a set bit means
        // that argument was absent; for example, eventId and reason alone give -1 & ~1 & ~4 = -6.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    eventId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    index = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                -1 -> {
                    // Unknown keys are consumed together with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, meaning all three keys were present, even if some
        // held JSON null.
        if (mask == -8) {
            return AnalyticsRejectedEvent(
                eventId = eventId,
                index = index,
                reason = reason,
            )
        } else {
            val localConstructor: Constructor<AnalyticsRejectedEvent> =
                constructorRef ?: AnalyticsRejectedEvent::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Set bits in mask make the constructor use the declared default for that slot, and
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                eventId,
                index,
                reason,
                mask,
                null
            )
        }
    }

    /**
     * A null value is refused here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AnalyticsRejectedEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventId")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsRejectedEvent)"
}
