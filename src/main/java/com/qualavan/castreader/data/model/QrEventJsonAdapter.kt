/*
 * Converts QrEvent to and from JSON with Moshi while keeping the data class defaults for keys
 * missing from the input. fromJson walks the object once, storing each known value in a local and
 * clearing that key's bit in mask0, and it skips unknown keys. The mask then picks the
 * constructor: the public one when every key was seen, or a reflective default-aware one cached in
 * constructorRef. toJson writes all twelve properties in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class QrEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QrEvent>() {
    /**
     * Each name's position here is both the index selectName returns and the mask0 bit that gets
     * cleared, so this order must match the when branches and the constructor parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("at", "action", "style", "text",
        "role", "weight", "symbol", "note", "n", "emotion", "imgId", "nbox")

    /**
     * at uses the primitive double type, so a JSON null cannot become a value and is rejected in
     * fromJson.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "at")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "action")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "style")

    /**
     * n uses the boxed Int type, so a JSON null maps to a null n.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "n")

    private val qrNBoxAdapter: JsonAdapter<QrNBox?> =
        moshi.adapter(QrNBox::class.java, emptySet(), "nbox")

    /**
     * Caches the default-argument constructor, which is looked up on first use; concurrent first
     * calls may each look it up and store the same result.
     */
    @Volatile
    private var constructorRef: Constructor<QrEvent>? = null

    override fun fromJson(reader: JsonReader): QrEvent {
        var at: Double = 0.0
        // Starts with all bits set; bit i stays set while the key at options index i is absent,
        // which tells the constructor to use that parameter's default.
        var mask0: Int = -1
        var action: String? = null
        var style: String? = null
        var text: String? = null
        var role: String? = null
        var weight: String? = null
        var symbol: String? = null
        var note: String? = null
        var n: Int? = null
        var emotion: String? = null
        var imgId: String? = null
        var nbox: QrNBox? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                     // A JSON null for at or action throws instead of falling back to the default;
                     // only an absent key gets the default.
                     at = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("at",
                             "at", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                     action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
                             reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit null still clears the bit, so the property becomes null rather
                    // than defaulted; for these nullable fields the default is null anyway.
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    weight = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    symbol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    n = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    emotion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    imgId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    nbox = qrNBoxAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is true only when all twelve low bits were cleared, meaning every key appeared; in
        // that case action is non-null, because its bit clears only after a non-null read.
        if (mask0 == 0xfffff000.toInt()) {
            return QrEvent(
                at = at,
                action = action as String,
                style = style,
                text = text,
                role = role,
                weight = weight,
                symbol = symbol,
                note = note,
                n = n,
                emotion = emotion,
                imgId = imgId,
                nbox = nbox,
            )
        } else {
            // Example: {"at":1.5,"text":"hi"} clears bits 0 and 3 and leaves 0xfffffff6; because
            // bit 1 is still set, action becomes "highlight", and the other unset fields take
            // their defaults.
            val localConstructorRef = this.constructorRef
            val tmp_constructorRef = if (localConstructorRef == null) {
                val tmp_constructorRef2 = QrEvent::class.java.getDeclaredConstructor(
                    Double::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, QrNBox::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef= tmp_constructorRef2
                tmp_constructorRef2
            } else localConstructorRef
            // Arguments follow the declared parameter order, then the mask and a null marker;
            // values passed for masked parameters are replaced by their defaults.
            return tmp_constructorRef.newInstance(
                at,
                action,
                style,
                text,
                role,
                weight,
                symbol,
                note,
                n,
                emotion,
                imgId,
                nbox,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: QrEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones, so the key order is fixed, with at first
        // and nbox last.
        writer.beginObject()
        writer.name("at")
        doubleAdapter.toJson(writer, value.at)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("role")
        nullableStringAdapter.toJson(writer, value.role)
        writer.name("weight")
        nullableStringAdapter.toJson(writer, value.weight)
        writer.name("symbol")
        nullableStringAdapter.toJson(writer, value.symbol)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)
        writer.name("n")
        integerAdapter.toJson(writer, value.n)
        writer.name("emotion")
        nullableStringAdapter.toJson(writer, value.emotion)
        writer.name("imgId")
        nullableStringAdapter.toJson(writer, value.imgId)
        writer.name("nbox")
        qrNBoxAdapter.toJson(writer, value.nbox)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrEvent)"
}
