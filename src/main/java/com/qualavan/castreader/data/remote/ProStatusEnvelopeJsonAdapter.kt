/*
 * Reads and writes ProStatusEnvelope as JSON with Moshi, matching keys against a fixed name table
 * and handing each value to a typed adapter taken from the Moshi instance. fromJson records in a
 * bitmask which fields it saw. When all twenty were present it calls the constructor directly;
 * otherwise it calls a defaults-aware constructor found by reflection, so absent fields take their
 * Kotlin defaults. toJson writes every property under its wire name, emitting both the camelCase
 * and snake_case spellings. The reflected constructor is cached in a volatile field shared by all
 * fromJson calls on this adapter.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ProStatusEnvelopeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProStatusEnvelope>() {
  /**
   * Each name's position here is the branch number that selectName returns in fromJson, so
   * reordering this list without renumbering the branches would route values into the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "message", "data", "pro", "plan", "account", "freeRemaining", "explainRemaining", "freeMax",
      "listenSeconds", "listenLimit", "listenRemaining", "degraded", "reason", "is_pro",
      "free_remaining", "explain_remaining", "listen_seconds", "listen_limit", "listen_remaining")

  /**
   * Non-null Int adapter used only for code, so a JSON null there fails instead of falling back to
   * the default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val proStatusDtoAdapter: JsonAdapter<ProStatusDto?> =
      moshi.adapter(ProStatusDto::class.java, emptySet(), "data")

  /**
   * Uses the object Boolean type so that pro, degraded and is_pro can come back as null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "pro")

  private val proAccountDtoAdapter: JsonAdapter<ProAccountDto?> =
      moshi.adapter(ProAccountDto::class.java, emptySet(), "account")

  /**
   * Shared by every optional count field, in both the camelCase and snake_case spellings.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "freeRemaining")

  /**
   * Filled on the first parse of a partial payload and reused afterwards; volatile so that a
   * reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<ProStatusEnvelope>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProStatusEnvelope").append(')') }

  override fun fromJson(reader: JsonReader): ProStatusEnvelope {
    // The 0 here is ignored when the key is absent, because the constructor supplies the default
    // for any parameter whose mask bit is still set.
    var code: Int? = 0
    var message: String? = null
    var data: ProStatusDto? = null
    var pro: Boolean? = null
    var plan: String? = null
    var account: ProAccountDto? = null
    var freeRemaining: Int? = null
    var explainRemaining: Int? = null
    var freeMax: Int? = null
    var listenSeconds: Int? = null
    var listenLimit: Int? = null
    var listenRemaining: Int? = null
    var degraded: Boolean? = null
    var reason: String? = null
    var isPro: Boolean? = null
    var freeRemainingSnake: Int? = null
    var explainRemainingSnake: Int? = null
    var listenSecondsSnake: Int? = null
    var listenLimitSnake: Int? = null
    var listenRemainingSnake: Int? = null
    // All bits set means every parameter is still unset. Branch n clears bit n, so any bit left at
    // 1 tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = intAdapter.fromJson(reader)
          // An explicit "code": null throws an error that carries the JSON path; only a missing
          // key yields the default 0.
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
          // For example, a body with only code and pro clears bits 0 and 3 and leaves the rest
          // set, so the direct-constructor test after the loop fails.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          data = proStatusDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pro = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          plan = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          account = proAccountDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          freeRemaining = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          explainRemaining = nullableIntAdapter.fromJson(reader)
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
          listenLimit = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          listenRemaining = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          degraded = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          reason = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          isPro = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          freeRemainingSnake = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          explainRemainingSnake = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          listenSecondsSnake = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          listenLimitSnake = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          listenRemainingSnake = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        else -> {
          continue
        }
      }
    }
    reader.endObject()
    // The low 20 bits are all cleared only when all twenty keys were seen. The upper 12 bits stay
    // set because no field maps to them.
    if (mask0 == 0xfff00000.toInt()) {
      // All parameters present, invoke constructor directly
      return ProStatusEnvelope(
          code!!,
          message,
          data,
          pro,
          plan,
          account,
          freeRemaining,
          explainRemaining,
          freeMax,
          listenSeconds,
          listenLimit,
          listenRemaining,
          degraded,
          reason,
          isPro,
          freeRemainingSnake,
          explainRemainingSnake,
          listenSecondsSnake,
          listenLimitSnake,
          listenRemainingSnake
      )
    }
    // Looks up the constructor that takes the twenty parameters plus an int mask and a marker, and
    // caches it so the reflection cost is paid once per adapter.
    val localConstructor: Constructor<ProStatusEnvelope> = this.constructorRef ?:
        ProStatusEnvelope::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, ProStatusDto::class.java, Boolean::class.javaObjectType, String::class.java,
        ProAccountDto::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
        String::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker slot.
    return localConstructor.newInstance(code, message, data, pro, plan, account, freeRemaining,
        explainRemaining, freeMax, listenSeconds, listenLimit, listenRemaining, degraded, reason,
        isPro, freeRemainingSnake, explainRemainingSnake, listenSecondsSnake,
        listenLimitSnake, listenRemainingSnake, mask0, null)
  }

  /**
   * Writes keys in constructor order and emits both spellings of each count. Reparsing therefore
   * restores both fields, and toProStatusDto still prefers the camelCase value.
   */
  override fun toJson(writer: JsonWriter, value_: ProStatusEnvelope?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    proStatusDtoAdapter.toJson(writer, value_.data)
    writer.name("pro")
    booleanAdapter.toJson(writer, value_.pro)
    writer.name("plan")
    stringAdapter.toJson(writer, value_.plan)
    writer.name("account")
    proAccountDtoAdapter.toJson(writer, value_.account)
    writer.name("freeRemaining")
    nullableIntAdapter.toJson(writer, value_.freeRemaining)
    writer.name("explainRemaining")
    nullableIntAdapter.toJson(writer, value_.explainRemaining)
    writer.name("freeMax")
    nullableIntAdapter.toJson(writer, value_.freeMax)
    writer.name("listenSeconds")
    nullableIntAdapter.toJson(writer, value_.listenSeconds)
    writer.name("listenLimit")
    nullableIntAdapter.toJson(writer, value_.listenLimit)
    writer.name("listenRemaining")
    nullableIntAdapter.toJson(writer, value_.listenRemaining)
    writer.name("degraded")
    booleanAdapter.toJson(writer, value_.degraded)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    // The snake_case properties go back out under their Json names, matching the keys that
    // fromJson reads at options 14 to 19.
    writer.name("is_pro")
    booleanAdapter.toJson(writer, value_.isPro)
    writer.name("free_remaining")
    nullableIntAdapter.toJson(writer, value_.freeRemainingSnake)
    writer.name("explain_remaining")
    nullableIntAdapter.toJson(writer, value_.explainRemainingSnake)
    writer.name("listen_seconds")
    nullableIntAdapter.toJson(writer, value_.listenSecondsSnake)
    writer.name("listen_limit")
    nullableIntAdapter.toJson(writer, value_.listenLimitSnake)
    writer.name("listen_remaining")
    nullableIntAdapter.toJson(writer, value_.listenRemainingSnake)
    writer.endObject()
  }
}
