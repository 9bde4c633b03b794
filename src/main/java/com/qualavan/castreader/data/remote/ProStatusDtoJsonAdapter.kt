/*
 * Converts ProStatusDto to and from a JSON object with Moshi, covering 17 keys, including both
 * camelCase and snake_case forms of most counters. fromJson reads each known key through one of
 * five shared value adapters and clears that key's bit in a 17-bit mask. At the end it builds the
 * object directly when all keys were seen. Otherwise it uses a cached reflective default-arguments
 * constructor that receives the mask, so absent keys keep their declared defaults. toJson writes
 * all 17 keys under the same names fromJson accepts.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ProStatusDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProStatusDto>() {
    /**
     * Position in this list is the index selectName returns, and the when branches and mask bits
     * follow the same order (bit n for index n), so inserting a key means renumbering all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pro",
        "is_pro",
        "plan",
        "account",
        "freeRemaining",
        "free_remaining",
        "explainRemaining",
        "explain_remaining",
        "freeMax",
        "listenSeconds",
        "listen_seconds",
        "listenLimit",
        "listen_limit",
        "listenRemaining",
        "listen_remaining",
        "degraded",
        "reason",
    )

    /**
     * Used only for the non-null pro property; a JSON null there fails instead of becoming false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "pro")

    /**
     * Shared by isPro and degraded.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isPro")

    /**
     * Shared by plan and reason.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "plan")

    private val nullableProAccountDtoAdapter: JsonAdapter<ProAccountDto?> = moshi.adapter(ProAccountDto::class.java,
            emptySet(), "account")

    /**
     * One instance serves all 11 Int? properties; the name passed is only the first of them.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "freeRemaining")

    /**
     * Filled lazily the first time an object arrives with a key missing; if two threads race, each
     * finds the same constructor and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<ProStatusDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProStatusDto)"

    override fun fromJson(reader: JsonReader): ProStatusDto {
        // This initial value never reaches the result: if "pro" is read it is overwritten, and if
        // it is absent bit 0 stays set and the constructor applies the declared default.
        var pro: Boolean = false
        var isPro: Boolean? = null
        var plan: String? = null
        var account: ProAccountDto? = null
        var freeRemaining: Int? = null
        var freeRemainingSnake: Int? = null
        var explainRemaining: Int? = null
        var explainRemainingSnake: Int? = null
        var freeMax: Int? = null
        var listenSeconds: Int? = null
        var listenSecondsSnake: Int? = null
        var listenLimit: Int? = null
        var listenLimitSnake: Int? = null
        var listenRemaining: Int? = null
        var listenRemainingSnake: Int? = null
        var degraded: Boolean? = null
        var reason: String? = null
        // Each bit cleared marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the adapter yields null for this non-null property, Util.unexpectedNull
                    // builds the exception that is thrown.
                    pro = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pro", "pro", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null still clears the bit. A key that is present but null
                    // and a key that is missing both end up null only because every nullable
                    // default in ProStatusDto is null.
                    isPro = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    plan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    account = nullableProAccountDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    freeRemaining = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    freeRemainingSnake = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    explainRemaining = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    explainRemainingSnake = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    freeMax = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    listenSeconds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    listenSecondsSnake = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    listenLimit = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    listenLimitSnake = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    listenRemaining = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    listenRemainingSnake = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    degraded = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed name first, then value, since selectName leaves an
                    // unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The 17 keys map to bits 0 to 16, so seeing them all clears exactly the low 17 bits,
        // giving 0xfffe0000. Example: {"pro":true,"plan":"x"} clears bits 0 and 2, leaving
        // 0xfffffffa, so the reflective path fills the other 15 properties from their defaults.
        if (mask0 == 0xfffe0000.toInt()) {
            return ProStatusDto(
                pro = pro,
                isPro = isPro,
                plan = plan,
                account = account,
                freeRemaining = freeRemaining,
                freeRemainingSnake = freeRemainingSnake,
                explainRemaining = explainRemaining,
                explainRemainingSnake = explainRemainingSnake,
                freeMax = freeMax,
                listenSeconds = listenSeconds,
                listenSecondsSnake = listenSecondsSnake,
                listenLimit = listenLimit,
                listenLimitSnake = listenLimitSnake,
                listenRemaining = listenRemaining,
                listenRemainingSnake = listenRemainingSnake,
                degraded = degraded,
                reason = reason,
            )
        } else {
            // Missing properties take their defaults through the synthetic default-arguments constructor.
            val localConstructor: Constructor<ProStatusDto> = this.constructorRef ?:
            ProStatusDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, java.lang.String::class.java, ProAccountDto::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Boolean::class.javaObjectType, java.lang.String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments must match the getDeclaredConstructor list above in order and type. That
            // list mirrors ProStatusDto's property order, followed by the mask and a null marker,
            // so changing the data class's properties requires updating both lists.
            return localConstructor.newInstance(
                pro,
                isPro,
                plan,
                account,
                freeRemaining,
                freeRemainingSnake,
                explainRemaining,
                explainRemainingSnake,
                freeMax,
                listenSeconds,
                listenSecondsSnake,
                listenLimit,
                listenLimitSnake,
                listenRemaining,
                listenRemainingSnake,
                degraded,
                reason,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected; callers who need nullable output wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ProStatusDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both spellings of each counter are written under the names fromJson matches, so a value
        // stored in only one field comes back in that same field.
        writer.name("pro")
        booleanAdapter.toJson(writer, value.pro)
        writer.name("is_pro")
        nullableBooleanAdapter.toJson(writer, value.isPro)
        writer.name("plan")
        nullableStringAdapter.toJson(writer, value.plan)
        writer.name("account")
        nullableProAccountDtoAdapter.toJson(writer, value.account)
        writer.name("freeRemaining")
        nullableIntAdapter.toJson(writer, value.freeRemaining)
        writer.name("free_remaining")
        nullableIntAdapter.toJson(writer, value.freeRemainingSnake)
        writer.name("explainRemaining")
        nullableIntAdapter.toJson(writer, value.explainRemaining)
        writer.name("explain_remaining")
        nullableIntAdapter.toJson(writer, value.explainRemainingSnake)
        writer.name("freeMax")
        nullableIntAdapter.toJson(writer, value.freeMax)
        writer.name("listenSeconds")
        nullableIntAdapter.toJson(writer, value.listenSeconds)
        writer.name("listen_seconds")
        nullableIntAdapter.toJson(writer, value.listenSecondsSnake)
        writer.name("listenLimit")
        nullableIntAdapter.toJson(writer, value.listenLimit)
        writer.name("listen_limit")
        nullableIntAdapter.toJson(writer, value.listenLimitSnake)
        writer.name("listenRemaining")
        nullableIntAdapter.toJson(writer, value.listenRemaining)
        writer.name("listen_remaining")
        nullableIntAdapter.toJson(writer, value.listenRemainingSnake)
        writer.name("degraded")
        nullableBooleanAdapter.toJson(writer, value.degraded)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value.reason)
        writer.endObject()
    }
}
