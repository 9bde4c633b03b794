/*
 * Reads and writes EPUBUploadResponse JSON with Moshi's streaming API, using the same mask scheme
 * as the book adapter. Keys are matched by index, and each optional key clears a mask bit. Absent
 * keys are filled by Kotlin's synthetic defaults constructor, which is cached after its first
 * reflective lookup.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class EPUBUploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EPUBUploadResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success", "book", "message")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")
    /**
     * The nested book object is delegated to whatever adapter Moshi resolves for EPUBBook.
     */
    private val nullableEPUBBookAdapter: JsonAdapter<EPUBBook?> = moshi.adapter(EPUBBook::class.java, emptySet(), "book")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<EPUBUploadResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EPUBUploadResponse)"

    override fun fromJson(reader: JsonReader): EPUBUploadResponse {
        reader.beginObject()
        var success: Boolean? = null
        var book: EPUBBook? = null
        var message: String? = null
        // Bit 1 marks book and bit 2 marks message; reading either key clears its bit.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // success has no default, so it must be present and non-null; a missing key throws
                // missingProperty once the object ends.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> { book = nullableEPUBBookAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { message = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Every optional property was read, so no defaults are needed
        if (mask == -7) {
            // Both optional keys present clears bits 1 and 2: -1 minus 6 = -7, so the ordinary
            // constructor is used.
            return EPUBUploadResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                book = book, message = message
            )
        }
        val ctor = constructorRef ?: EPUBUploadResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, EPUBBook::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Example: {"success":true} leaves mask = -1, so book and message take their null
        // defaults; the trailing null fills the DefaultConstructorMarker slot.
        return ctor.newInstance(success ?: throw Util.missingProperty("success", "success", reader), book, message, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: EPUBUploadResponse?) {
        // Only non-null values are accepted; wrap the adapter with nullSafe to write null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value.success)
        writer.name("book"); nullableEPUBBookAdapter.toJson(writer, value.book)
        writer.name("message"); nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
