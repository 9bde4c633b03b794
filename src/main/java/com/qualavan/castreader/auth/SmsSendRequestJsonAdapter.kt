/*
 * Reads and writes SmsSendRequest as a JSON object, using one String adapter for all three fields.
 * fromJson rejects a key that is present with a null value. It tracks in mask only whether scene
 * was seen, because scene alone has a default. After the object ends it demands phone and
 * deviceId. When scene is absent, it builds the object through Kotlin's defaults constructor,
 * which is looked up once and kept in cachedConstructor.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsSendRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SmsSendRequest>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("phone", "scene", "deviceId")

    /**
     * Although typed non-null, this adapter still returns null for a JSON null, and each read
     * below turns that into an unexpectedNull error.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "phone")

    @Volatile
    var cachedConstructor: Constructor<SmsSendRequest>? = null

    override fun fromJson(reader: JsonReader): SmsSendRequest {
        var phone: String? = null
        var scene: String? = null
        var deviceId: String? = null
        // Only bit 1, for scene, is ever cleared; phone and deviceId have no default, so they need
        // no bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A later duplicate key simply overwrites an earlier value, for this and every
                    // other field.
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
                            "phone", reader)
                }
                1 -> {
                    // This branch is taken when the 'scene' key is found
                    scene = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scene",
                            "scene", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "deviceId", reader)
                }
            }
        }
        reader.endObject()
        // With scene present, mask is -1 with bit 1 cleared, which is 0xFFFFFFFD. Without scene,
        // mask stays -1, so bit 1 is still set.
        if (mask == 0xFFFFFFFD.toInt()) {
            // scene was read, so the primary constructor can be called directly.
            return SmsSendRequest(
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
                scene = scene as String,
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
            )
        } else {
            // scene is missing, so the synthetic constructor fills in its default value.
            val localConstructor: Constructor<SmsSendRequest> = this.cachedConstructor ?:
                SmsSendRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // A missing phone or deviceId still throws here before the constructor runs, since the
            // defaults constructor only covers scene.
            return localConstructor.newInstance(
                phone ?: throw Util.missingProperty("phone", "phone", reader),
                scene,
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SmsSendRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is non-null, so all three keys are always written.
        writer.beginObject()
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("scene")
        stringAdapter.toJson(writer, value_.scene)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SmsSendRequest)"
}
