/*
 * Converts AnalyticsBatchRequest to and from a JSON object with a single events array, delegating
 * every element to the Moshi adapter for lists of AnalyticsEventEnvelope.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AnalyticsBatchRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnalyticsBatchRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("events")

  /**
   * Resolved once at construction from the given Moshi instance, so element parsing follows
   * whatever adapter that instance has for the envelope type.
   */
  private val eventsAdapter: JsonAdapter<List<AnalyticsEventEnvelope>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AnalyticsEventEnvelope::class.java), emptySet(), "events")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AnalyticsBatchRequest").append(')') }

  public override fun fromJson(reader: JsonReader): AnalyticsBatchRequest {
    var events: List<AnalyticsEventEnvelope>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null array fails here, and a repeated events key replaces the earlier list.
        0 -> events = eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after the closing brace, so an absent events key is reported as missing rather
    // than as null.
    return AnalyticsBatchRequest(
        events = events ?: throw Util.missingProperty("events", "events", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: AnalyticsBatchRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("events")
    eventsAdapter.toJson(writer, value.events)
    writer.endObject()
  }
}
