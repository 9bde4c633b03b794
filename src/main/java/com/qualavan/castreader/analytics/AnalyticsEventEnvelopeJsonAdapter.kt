/*
 * Reads and writes AnalyticsEventEnvelope as a flat JSON object of 24 named fields, using one
 * shared adapter per value type. fromJson matches each key by its index in options, stores the
 * value in a local, and records in mask0 which of the seven defaulted nullable fields appeared.
 * After the object closes, it calls either the primary constructor or, when any defaulted field
 * was absent, a cached reflective constructor that fills the gaps with the class defaults. toJson
 * writes every field back in declaration order.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AnalyticsEventEnvelopeJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnalyticsEventEnvelope>() {
  /**
   * Positions here are the indices selectName returns and the when branches below switch on;
   * reordering or inserting a name means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventId", "eventName",
      "eventVersion", "occurredAt", "environment", "clientPlatform", "clientVariant", "clientVersion",
      "clientBuild", "anonymousId", "backendUserId", "appSessionId", "contentSessionId", "readSessionId",
      "explainSessionId", "purchaseAttemptId", "productArea", "surface", "entryPoint", "properties",
      "event", "deviceId", "timestamp", "version")

  /**
   * One adapter instance serves every required String field, not only eventId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "eventVersion")

  /**
   * Shared by the seven optional String fields, whose null results are stored without the
   * unexpectedNull check the required fields get.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "clientBuild")

  private val propertiesAdapter: JsonAdapter<AnalyticsProperties> =
      moshi.adapter(AnalyticsProperties::class.java, emptySet(), "properties")

  /**
   * Filled on the first read that lacks an optional field; concurrent first reads may each look it
   * up, and each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AnalyticsEventEnvelope>? = null

  /**
   * Capacity 44 is the exact length of GeneratedJsonAdapter(AnalyticsEventEnvelope): 21 + 22 + 1
   * characters.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AnalyticsEventEnvelope").append(')') }

  /**
   * Works in one forward pass: a required local still null after the loop means its key never
   * appeared, while mask0 tracks the same for optional fields.
   */
  public override fun fromJson(reader: JsonReader): AnalyticsEventEnvelope {
    var eventId: String? = null
    var eventName: String? = null
    var eventVersion: Int? = null
    var occurredAt: String? = null
    var environment: String? = null
    var clientPlatform: String? = null
    var clientVariant: String? = null
    var clientVersion: String? = null
    var clientBuild: String? = null
    var anonymousId: String? = null
    var backendUserId: String? = null
    var appSessionId: String? = null
    var contentSessionId: String? = null
    var readSessionId: String? = null
    var explainSessionId: String? = null
    var purchaseAttemptId: String? = null
    var productArea: String? = null
    var surface: String? = null
    var entryPoint: String? = null
    var properties: AnalyticsProperties? = null
    var event: String? = null
    var deviceId: String? = null
    var timestamp: String? = null
    var version: String? = null
    // Starts with all 32 bits set; each optional field seen clears the bit of its parameter
    // position, so clientBuild at position 8 clears 0x100.
    var mask0 = -1
    // beginObject throws if the next token is not an object, so arrays or bare values never reach
    // the field loop.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field throws at once, naming the field; a repeated key simply
        // overwrites the earlier value.
        0 -> eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "eventId",
            reader)

        1 -> eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName",
            "eventName", reader)

        // eventVersion is the only field read through intAdapter; it is held in a nullable local
        // so that its absence can be detected after the loop.
        2 -> eventVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventVersion",
            "eventVersion", reader)

        3 -> occurredAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("occurredAt",
            "occurredAt", reader)

        4 -> environment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("environment",
            "environment", reader)

        5 -> clientPlatform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientPlatform",
            "clientPlatform", reader)

        6 -> clientVariant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientVariant",
            "clientVariant", reader)

        7 -> clientVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientVersion",
            "clientVersion", reader)

        8 -> {
          clientBuild = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is an explicit null, so a present null counts
          // as supplied rather than defaulted.
          mask0 = mask0 and 0x100.inv()
        }
        9 -> anonymousId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonymousId",
            "anonymousId", reader)

        10 -> {
          backendUserId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> appSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appSessionId",
            "appSessionId", reader)

        12 -> {
          contentSessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          readSessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          explainSessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          purchaseAttemptId = nullableStringAdapter.fromJson(reader)
          // Bits 12 through 15 belong to the four consecutive session and attempt ids at parameter
          // positions 12 to 15.
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> productArea = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productArea",
            "productArea", reader)

        17 -> surface = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surface", "surface",
            reader)

        // entryPoint sits at parameter position 18, so its bit is 0x40000.
        18 -> {
          entryPoint = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        // properties is required: a null or absent object fails, and its contents are parsed
        // entirely by propertiesAdapter.
        19 -> properties = propertiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
            "properties", reader)

        20 -> event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)

        21 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)

        22 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)

        23 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Presence of required fields is checked only after the whole object is consumed, inside the
    // constructor arguments below.
    reader.endObject()
    // 0xfffb0aff is all ones with bits 8, 10, 12 to 15 and 18 cleared, so equality means every
    // optional key appeared and the primary constructor can be called without reflection.
    if (mask0 == 0xfffb0aff.toInt()) {
      // All parameters with defaults are present.
      return AnalyticsEventEnvelope(
          eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
          eventName = eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
          eventVersion = eventVersion ?: throw Util.missingProperty("eventVersion", "eventVersion",
              reader),
          occurredAt = occurredAt ?: throw Util.missingProperty("occurredAt", "occurredAt", reader),
          environment = environment ?: throw Util.missingProperty("environment", "environment",
              reader),
          clientPlatform = clientPlatform ?: throw Util.missingProperty("clientPlatform",
              "clientPlatform", reader),
          clientVariant = clientVariant ?: throw Util.missingProperty("clientVariant",
              "clientVariant", reader),
          clientVersion = clientVersion ?: throw Util.missingProperty("clientVersion", "clientVersion",
              reader),
          clientBuild = clientBuild,
          anonymousId = anonymousId ?: throw Util.missingProperty("anonymousId", "anonymousId", reader),
          backendUserId = backendUserId,
          appSessionId = appSessionId ?: throw Util.missingProperty("appSessionId", "appSessionId",
              reader),
          contentSessionId = contentSessionId,
          readSessionId = readSessionId,
          explainSessionId = explainSessionId,
          purchaseAttemptId = purchaseAttemptId,
          productArea = productArea ?: throw Util.missingProperty("productArea", "productArea", reader),
          surface = surface ?: throw Util.missingProperty("surface", "surface", reader),
          entryPoint = entryPoint,
          properties = properties ?: throw Util.missingProperty("properties", "properties", reader),
          event = event ?: throw Util.missingProperty("event", "event", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          version = version ?: throw Util.missingProperty("version", "version", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AnalyticsEventEnvelope> = this.constructorRef ?:
          AnalyticsEventEnvelope::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, AnalyticsProperties::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caches the constructor found by the lookup above, whose parameter types list the 24
          // properties in order, followed by the Int defaults mask and the marker class; that list
          // must track the data class constructor.
          this.constructorRef = it }
      // Required arguments still go through missingProperty here, and mask0 is passed as the
      // defaults bitmask: if only entryPoint was absent, mask0 is 0xfffb0aff or 0x40000, which is
      // 0xffff0aff, and bit 18 makes the constructor use entryPoint's declared default instead of
      // the null passed.
      return localConstructor.newInstance(
          eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
          eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
          eventVersion ?: throw Util.missingProperty("eventVersion", "eventVersion", reader),
          occurredAt ?: throw Util.missingProperty("occurredAt", "occurredAt", reader),
          environment ?: throw Util.missingProperty("environment", "environment", reader),
          clientPlatform ?: throw Util.missingProperty("clientPlatform", "clientPlatform", reader),
          clientVariant ?: throw Util.missingProperty("clientVariant", "clientVariant", reader),
          clientVersion ?: throw Util.missingProperty("clientVersion", "clientVersion", reader),
          clientBuild,
          anonymousId ?: throw Util.missingProperty("anonymousId", "anonymousId", reader),
          backendUserId,
          appSessionId ?: throw Util.missingProperty("appSessionId", "appSessionId", reader),
          contentSessionId,
          readSessionId,
          explainSessionId,
          purchaseAttemptId,
          productArea ?: throw Util.missingProperty("productArea", "productArea", reader),
          surface ?: throw Util.missingProperty("surface", "surface", reader),
          entryPoint,
          properties ?: throw Util.missingProperty("properties", "properties", reader),
          event ?: throw Util.missingProperty("event", "event", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          version ?: throw Util.missingProperty("version", "version", reader),
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes all 24 names in declaration order; for null optional fields, whether the name and null
   * appear in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: AnalyticsEventEnvelope?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventId")
    stringAdapter.toJson(writer, value.eventId)
    writer.name("eventName")
    stringAdapter.toJson(writer, value.eventName)
    writer.name("eventVersion")
    // eventVersion is written as a JSON number through intAdapter, while every other scalar is
    // written as a string.
    intAdapter.toJson(writer, value.eventVersion)
    writer.name("occurredAt")
    stringAdapter.toJson(writer, value.occurredAt)
    writer.name("environment")
    stringAdapter.toJson(writer, value.environment)
    writer.name("clientPlatform")
    stringAdapter.toJson(writer, value.clientPlatform)
    writer.name("clientVariant")
    stringAdapter.toJson(writer, value.clientVariant)
    writer.name("clientVersion")
    stringAdapter.toJson(writer, value.clientVersion)
    writer.name("clientBuild")
    nullableStringAdapter.toJson(writer, value.clientBuild)
    writer.name("anonymousId")
    stringAdapter.toJson(writer, value.anonymousId)
    writer.name("backendUserId")
    nullableStringAdapter.toJson(writer, value.backendUserId)
    writer.name("appSessionId")
    stringAdapter.toJson(writer, value.appSessionId)
    writer.name("contentSessionId")
    nullableStringAdapter.toJson(writer, value.contentSessionId)
    writer.name("readSessionId")
    nullableStringAdapter.toJson(writer, value.readSessionId)
    writer.name("explainSessionId")
    nullableStringAdapter.toJson(writer, value.explainSessionId)
    writer.name("purchaseAttemptId")
    nullableStringAdapter.toJson(writer, value.purchaseAttemptId)
    writer.name("productArea")
    stringAdapter.toJson(writer, value.productArea)
    writer.name("surface")
    stringAdapter.toJson(writer, value.surface)
    writer.name("entryPoint")
    nullableStringAdapter.toJson(writer, value.entryPoint)
    writer.name("properties")
    // Nested properties are written by the AnalyticsProperties adapter that Moshi resolved at
    // construction.
    propertiesAdapter.toJson(writer, value.properties)
    writer.name("event")
    stringAdapter.toJson(writer, value.event)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value.timestamp)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
