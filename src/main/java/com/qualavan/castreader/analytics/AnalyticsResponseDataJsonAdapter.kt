/*
 * Converts AnalyticsResponseData to and from JSON with Moshi, delegating lists, numbers, the
 * boolean and the string to per-type adapters fetched once from the Moshi instance. fromJson
 * matches each key against options, reads its value and clears that key's bit in a mask. The mask
 * then picks between the plain constructor, used when all seven keys appeared, and Kotlin's
 * default-argument constructor otherwise. Each element of rejected is parsed by the adapter Moshi
 * supplies for AnalyticsRejectedEvent, and toJson writes the seven names in declaration order.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsResponseData>() {
    /**
     * Each name's position in this list is the selectName result that the when branches in
     * fromJson switch on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "acceptedEventIds",
            "rejected",
            "inserted",
            "queued",
            "dropped",
            "degraded",
            "reason"
        )

    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "acceptedEventIds"
        )

    /**
     * Reads a JSON array into a List, passing each element through Moshi's adapter for
     * AnalyticsRejectedEvent.
     */
    private val nullableListOfNullableAnalyticsRejectedEventAdapter:
        JsonAdapter<List<AnalyticsRejectedEvent>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AnalyticsRejectedEvent::class.java),
            emptySet(),
            "rejected"
        )

    /**
     * Shared by inserted, queued and dropped; a JSON null is accepted and kept as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "inserted")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "degraded")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reason")

    @Volatile
    private var constructorRef: Constructor<AnalyticsResponseData>? = null

    override fun fromJson(reader: JsonReader): AnalyticsResponseData {
        reader.beginObject()
        // Uses the seven low bits, one per property in options order; a cleared bit marks a key
        // that was read.
        var mask = -1
        var acceptedEventIds: List<String>? = null
        var rejected: List<AnalyticsRejectedEvent>? = null
        var inserted: Int? = null
        var queued: Int? = null
        var dropped: Int? = null
        var degraded: Boolean? = null
        var reason: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    acceptedEventIds = nullableListOfNullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    rejected = nullableListOfNullableAnalyticsRejectedEventAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    inserted = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    queued = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    dropped = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    degraded = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }

                -1 -> {
                    // selectName leaves an unknown name unread, so both the name and its value are
                    // skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with bits 0 to 6 cleared, so every key was present and no defaults are
        // needed.
        if (mask == -128) {
            return AnalyticsResponseData(
                acceptedEventIds = acceptedEventIds,
                rejected = rejected,
                inserted = inserted,
                queued = queued,
                dropped = dropped,
                degraded = degraded,
                reason = reason,
            )
        } else {
            // The parameter list is the seven property types followed by the int mask and the
            // marker, matching what newInstance passes below.
            val localConstructor: Constructor<AnalyticsResponseData> =
                constructorRef ?: AnalyticsResponseData::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Set mask bits tell the constructor to use defaults; for example, reading only
            // acceptedEventIds and inserted gives -1 & ~1 & ~4 = -6, so bits 1 and 3 to 6 fall
            // back to null.
            return localConstructor.newInstance(
                acceptedEventIds,
                rejected,
                inserted,
                queued,
                dropped,
                degraded,
                reason,
                mask,
                null
            )
        }
    }

    /**
     * A null value is refused; whether null properties show up in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AnalyticsResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("acceptedEventIds")
        nullableListOfNullableStringAdapter.toJson(writer, value_.acceptedEventIds)
        writer.name("rejected")
        nullableListOfNullableAnalyticsRejectedEventAdapter.toJson(writer, value_.rejected)
        writer.name("inserted")
        nullableIntAdapter.toJson(writer, value_.inserted)
        writer.name("queued")
        nullableIntAdapter.toJson(writer, value_.queued)
        writer.name("dropped")
        nullableIntAdapter.toJson(writer, value_.dropped)
        writer.name("degraded")
        nullableBooleanAdapter.toJson(writer, value_.degraded)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsResponseData)"
}
