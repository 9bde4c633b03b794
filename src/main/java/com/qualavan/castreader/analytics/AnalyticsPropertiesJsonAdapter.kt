/*
 * Converts AnalyticsProperties to and from a flat JSON object of 50 nullable properties. Reading
 * matches each key against the options table by index and decodes its value with the one shared
 * adapter for its type. It then clears that index's bit in one of two presence masks. When every
 * bit shows presence it calls the primary constructor; otherwise it calls the Kotlin
 * default-arguments constructor, looked up by reflection once and cached, and hands it the masks
 * so absent properties take their declared defaults. Writing emits every property by name in the
 * same order as the table.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only to fetch the five value adapters during construction and is not
 * kept. The only state that changes after construction is constructorRef.
 */
class AnalyticsPropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsProperties>() {

    @Volatile
    private var constructorRef: Constructor<AnalyticsProperties>? = null

    /**
     * Each name's position matters: selectName returns it, the when branches in fromJson key on
     * it, and it fixes the mask bit. Indices 0 to 31 map to bit i of mask0, and 32 to 49 map to
     * bit i minus 32 of mask1. Inserting or reordering a name means renumbering the branches, the
     * bits and the all-present constant together.
     */
    private val options = JsonReader.Options.of(
        "launchType", "step", "source", "bindSessionId", "stage",
        "contentSource", "contentFormat", "storefront", "intendedMode",
        "lengthBucket", "paragraphCountBucket", "latencyMs", "durationMs",
        "result", "errorStage", "errorCode", "language", "voiceId", "speed",
        "resume", "milestoneSeconds", "playbackSeconds", "completionBucket",
        "endReason", "scenario", "milestone", "blocksStarted", "blocksCompleted",
        "trigger", "entitlementState", "hadMeaningfulReading", "store", "productId",
        "activationSource", "syncState", "bookCountBucket", "transactionEnvironment",
        "entry", "firstTime", "cueCount", "paragraphCount", "elapsedMs", "reason",
        "trackCount", "playableTrackCount", "fromLanguage", "toLanguage", "kind",
        "cacheHit", "warmSession",
    )

    /**
     * One adapter per value type serves every property of that type; the name passed is only that
     * of the first such property. These adapters can return null, which matches the nullable
     * locals in fromJson.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "launchType")
    /**
     * javaObjectType selects boxed java.lang.Long rather than primitive long, so a JSON null
     * decodes to null instead of failing.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "latencyMs")
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "speed")
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "resume")
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "milestoneSeconds")

    /**
     * The reader must be positioned at a JSON object, or beginObject throws. A property absent
     * from the JSON takes the class's default. A property present with JSON null is passed as
     * null, because its bit is still cleared.
     */
    override fun fromJson(reader: JsonReader): AnalyticsProperties {
        reader.beginObject()
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        // mask1 holds presence for indices 32 to 49 in its low 18 bits. Bits 18 to 31 belong to no
        // property and stay set throughout.
        var mask1 = -1
        // Each local stays null until its name is read, so null alone cannot tell absent from
        // explicit null; only the masks record that difference.
        var launchType: String? = null
        var step: String? = null
        var source: String? = null
        var bindSessionId: String? = null
        var stage: String? = null
        var contentSource: String? = null
        var contentFormat: String? = null
        var storefront: String? = null
        var intendedMode: String? = null
        var lengthBucket: String? = null
        var paragraphCountBucket: String? = null
        var latencyMs: Long? = null
        var durationMs: Long? = null
        var result: String? = null
        var errorStage: String? = null
        var errorCode: String? = null
        var language: String? = null
        var voiceId: String? = null
        var speed: Double? = null
        var resume: Boolean? = null
        var milestoneSeconds: Int? = null
        var playbackSeconds: Int? = null
        var completionBucket: String? = null
        var endReason: String? = null
        var scenario: String? = null
        var milestone: String? = null
        var blocksStarted: Int? = null
        var blocksCompleted: Int? = null
        var trigger: String? = null
        var entitlementState: String? = null
        var hadMeaningfulReading: Boolean? = null
        var store: String? = null
        var productId: String? = null
        var activationSource: String? = null
        var syncState: String? = null
        var bookCountBucket: String? = null
        var transactionEnvironment: String? = null
        var entry: String? = null
        var firstTime: Boolean? = null
        var cueCount: Int? = null
        var paragraphCount: Int? = null
        var elapsedMs: Long? = null
        var reason: String? = null
        var trackCount: Int? = null
        var playableTrackCount: Int? = null
        var fromLanguage: String? = null
        var toLanguage: String? = null
        var kind: String? = null
        var cacheHit: Boolean? = null
        var warmSession: Boolean? = null
        // hasNext turns false at the object's closing brace, which ends the loop.
        while (reader.hasNext()) {
            // An unknown key yields -1, and its name and value are skipped, so extra fields are
            // ignored. A repeated key overwrites the earlier value, and clearing its bit a second
            // time changes nothing.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A bit is cleared by AND with its inverse. For example, reading launchType turns
                // mask0 from -1 (0xffffffff) into 0xfffffffe.
                0 -> { launchType = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 0).inv() }
                1 -> { step = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 1).inv() }
                2 -> { source = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 2).inv() }
                3 -> { bindSessionId = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 3).inv() }
                4 -> { stage = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 4).inv() }
                5 -> { contentSource = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 5).inv() }
                6 -> { contentFormat = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 6).inv() }
                7 -> { storefront = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 7).inv() }
                8 -> { intendedMode = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 8).inv() }
                9 -> { lengthBucket = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 9).inv() }
                10 -> { paragraphCountBucket = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 10).inv() }
                11 -> { latencyMs = longAdapter.fromJson(reader); mask0 = mask0 and (1 shl 11).inv() }
                12 -> { durationMs = longAdapter.fromJson(reader); mask0 = mask0 and (1 shl 12).inv() }
                13 -> { result = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 13).inv() }
                14 -> { errorStage = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 14).inv() }
                15 -> { errorCode = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 15).inv() }
                16 -> { language = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 16).inv() }
                17 -> { voiceId = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 17).inv() }
                18 -> { speed = doubleAdapter.fromJson(reader); mask0 = mask0 and (1 shl 18).inv() }
                19 -> { resume = booleanAdapter.fromJson(reader); mask0 = mask0 and (1 shl 19).inv() }
                20 -> { milestoneSeconds = integerAdapter.fromJson(reader); mask0 = mask0 and (1 shl 20).inv() }
                21 -> { playbackSeconds = integerAdapter.fromJson(reader); mask0 = mask0 and (1 shl 21).inv() }
                22 -> { completionBucket = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 22).inv() }
                23 -> { endReason = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 23).inv() }
                24 -> { scenario = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 24).inv() }
                25 -> { milestone = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 25).inv() }
                26 -> { blocksStarted = integerAdapter.fromJson(reader); mask0 = mask0 and (1 shl 26).inv() }
                27 -> { blocksCompleted = integerAdapter.fromJson(reader); mask0 = mask0 and (1 shl 27).inv() }
                28 -> { trigger = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 28).inv() }
                29 -> { entitlementState = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 29).inv() }
                30 -> { hadMeaningfulReading = booleanAdapter.fromJson(reader); mask0 = mask0 and (1 shl 30).inv() }
                // 1 shl 31 is Int.MIN_VALUE, so its inverse is 0x7fffffff; store takes the last
                // bit of mask0.
                31 -> { store = stringAdapter.fromJson(reader); mask0 = mask0 and (1 shl 31).inv() }
                // Index 32 starts again at bit 0 of the second mask: productId clears bit 0, and
                // warmSession at index 49 clears bit 17.
                32 -> { productId = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 0).inv() }
                33 -> { activationSource = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 1).inv() }
                34 -> { syncState = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 2).inv() }
                35 -> { bookCountBucket = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 3).inv() }
                36 -> { transactionEnvironment = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 4).inv() }
                37 -> { entry = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 5).inv() }
                38 -> { firstTime = booleanAdapter.fromJson(reader); mask1 = mask1 and (1 shl 6).inv() }
                39 -> { cueCount = integerAdapter.fromJson(reader); mask1 = mask1 and (1 shl 7).inv() }
                40 -> { paragraphCount = integerAdapter.fromJson(reader); mask1 = mask1 and (1 shl 8).inv() }
                41 -> { elapsedMs = longAdapter.fromJson(reader); mask1 = mask1 and (1 shl 9).inv() }
                42 -> { reason = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 10).inv() }
                43 -> { trackCount = integerAdapter.fromJson(reader); mask1 = mask1 and (1 shl 11).inv() }
                44 -> { playableTrackCount = integerAdapter.fromJson(reader); mask1 = mask1 and (1 shl 12).inv() }
                45 -> { fromLanguage = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 13).inv() }
                46 -> { toLanguage = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 14).inv() }
                47 -> { kind = stringAdapter.fromJson(reader); mask1 = mask1 and (1 shl 15).inv() }
                48 -> { cacheHit = booleanAdapter.fromJson(reader); mask1 = mask1 and (1 shl 16).inv() }
                49 -> { warmSession = booleanAdapter.fromJson(reader); mask1 = mask1 and (1 shl 17).inv() }
            }
        }
        // endObject consumes the closing brace. In the check below, if every name was seen, mask0
        // is 0 and mask1 is 0xfffc0000, which is only the 14 unused high bits. If only step is
        // missing, mask0 is 0x00000002, so the default-arguments path runs.
        reader.endObject()
        // All 50 properties were present: call the primary constructor directly
        if (mask0 == 0 && mask1 == 0xfffc0000.toInt()) {
            // Arguments are positional, so their order must match the primary constructor's
            // parameters exactly.
            return AnalyticsProperties(
                launchType, step, source, bindSessionId, stage,
                contentSource, contentFormat, storefront, intendedMode,
                lengthBucket, paragraphCountBucket, latencyMs, durationMs,
                result, errorStage, errorCode, language, voiceId, speed,
                resume, milestoneSeconds, playbackSeconds, completionBucket,
                endReason, scenario, milestone, blocksStarted, blocksCompleted,
                trigger, entitlementState, hadMeaningfulReading, store, productId,
                activationSource, syncState, bookCountBucket, transactionEnvironment,
                entry, firstTime, cueCount, paragraphCount, elapsedMs,
                reason, trackCount, playableTrackCount, fromLanguage, toLanguage,
                kind, cacheHit, warmSession,
            )
        }
        // Some properties were absent: the synthetic constructor applies their defaults
        val localConstructor: Constructor<AnalyticsProperties> = this.constructorRef
            ?: AnalyticsProperties::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                Double::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Long::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments are the 50 values in constructor order, then mask0 and mask1, then null for
        // the DefaultConstructorMarker slot. A set mask bit makes Kotlin ignore the passed value
        // and use that parameter's default. The type list above mirrors this: boxed classes for
        // the nullable numbers and booleans, two primitive ints, then the marker class. Changing
        // AnalyticsProperties' constructor requires updating both lists, or the lookup throws
        // NoSuchMethodException. An exception thrown inside the constructor arrives wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
            launchType, step, source, bindSessionId, stage,
            contentSource, contentFormat, storefront, intendedMode,
            lengthBucket, paragraphCountBucket, latencyMs, durationMs,
            result, errorStage, errorCode, language, voiceId, speed,
            resume, milestoneSeconds, playbackSeconds, completionBucket,
            endReason, scenario, milestone, blocksStarted, blocksCompleted,
            trigger, entitlementState, hadMeaningfulReading, store, productId,
            activationSource, syncState, bookCountBucket, transactionEnvironment,
            entry, firstTime, cueCount, paragraphCount, elapsedMs,
            reason, trackCount, playableTrackCount, fromLanguage, toLanguage,
            kind, cacheHit, warmSession,
            mask0, mask1, null,
        )
    }

    /**
     * Writes all 50 names in options order through the same shared adapters. A null property
     * reaches the writer as JSON null, and whether its name appears depends on the writer's
     * serializeNulls setting. A name left out this way reads back through fromJson as absent and
     * takes its default rather than null.
     */
    override fun toJson(writer: JsonWriter, value: AnalyticsProperties?) {
        // A null top-level value is rejected here; wrapping the adapter with nullSafe() writes
        // JSON null instead.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("launchType"); stringAdapter.toJson(writer, value.launchType)
        writer.name("step"); stringAdapter.toJson(writer, value.step)
        writer.name("source"); stringAdapter.toJson(writer, value.source)
        writer.name("bindSessionId"); stringAdapter.toJson(writer, value.bindSessionId)
        writer.name("stage"); stringAdapter.toJson(writer, value.stage)
        writer.name("contentSource"); stringAdapter.toJson(writer, value.contentSource)
        writer.name("contentFormat"); stringAdapter.toJson(writer, value.contentFormat)
        writer.name("storefront"); stringAdapter.toJson(writer, value.storefront)
        writer.name("intendedMode"); stringAdapter.toJson(writer, value.intendedMode)
        writer.name("lengthBucket"); stringAdapter.toJson(writer, value.lengthBucket)
        writer.name("paragraphCountBucket"); stringAdapter.toJson(writer, value.paragraphCountBucket)
        writer.name("latencyMs"); longAdapter.toJson(writer, value.latencyMs)
        writer.name("durationMs"); longAdapter.toJson(writer, value.durationMs)
        writer.name("result"); stringAdapter.toJson(writer, value.result)
        writer.name("errorStage"); stringAdapter.toJson(writer, value.errorStage)
        writer.name("errorCode"); stringAdapter.toJson(writer, value.errorCode)
        writer.name("language"); stringAdapter.toJson(writer, value.language)
        writer.name("voiceId"); stringAdapter.toJson(writer, value.voiceId)
        writer.name("speed"); doubleAdapter.toJson(writer, value.speed)
        writer.name("resume"); booleanAdapter.toJson(writer, value.resume)
        writer.name("milestoneSeconds"); integerAdapter.toJson(writer, value.milestoneSeconds)
        writer.name("playbackSeconds"); integerAdapter.toJson(writer, value.playbackSeconds)
        writer.name("completionBucket"); stringAdapter.toJson(writer, value.completionBucket)
        writer.name("endReason"); stringAdapter.toJson(writer, value.endReason)
        writer.name("scenario"); stringAdapter.toJson(writer, value.scenario)
        writer.name("milestone"); stringAdapter.toJson(writer, value.milestone)
        writer.name("blocksStarted"); integerAdapter.toJson(writer, value.blocksStarted)
        writer.name("blocksCompleted"); integerAdapter.toJson(writer, value.blocksCompleted)
        writer.name("trigger"); stringAdapter.toJson(writer, value.trigger)
        writer.name("entitlementState"); stringAdapter.toJson(writer, value.entitlementState)
        writer.name("hadMeaningfulReading"); booleanAdapter.toJson(writer, value.hadMeaningfulReading)
        writer.name("store"); stringAdapter.toJson(writer, value.store)
        writer.name("productId"); stringAdapter.toJson(writer, value.productId)
        writer.name("activationSource"); stringAdapter.toJson(writer, value.activationSource)
        writer.name("syncState"); stringAdapter.toJson(writer, value.syncState)
        writer.name("bookCountBucket"); stringAdapter.toJson(writer, value.bookCountBucket)
        writer.name("transactionEnvironment"); stringAdapter.toJson(writer, value.transactionEnvironment)
        writer.name("entry"); stringAdapter.toJson(writer, value.entry)
        writer.name("firstTime"); booleanAdapter.toJson(writer, value.firstTime)
        writer.name("cueCount"); integerAdapter.toJson(writer, value.cueCount)
        writer.name("paragraphCount"); integerAdapter.toJson(writer, value.paragraphCount)
        writer.name("elapsedMs"); longAdapter.toJson(writer, value.elapsedMs)
        writer.name("reason"); stringAdapter.toJson(writer, value.reason)
        writer.name("trackCount"); integerAdapter.toJson(writer, value.trackCount)
        writer.name("playableTrackCount"); integerAdapter.toJson(writer, value.playableTrackCount)
        writer.name("fromLanguage"); stringAdapter.toJson(writer, value.fromLanguage)
        writer.name("toLanguage"); stringAdapter.toJson(writer, value.toLanguage)
        writer.name("kind"); stringAdapter.toJson(writer, value.kind)
        writer.name("cacheHit"); booleanAdapter.toJson(writer, value.cacheHit)
        writer.name("warmSession"); booleanAdapter.toJson(writer, value.warmSession)
        writer.endObject()
    }

    /**
     * Identifies the adapter and its target type when it is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsProperties)"
}
