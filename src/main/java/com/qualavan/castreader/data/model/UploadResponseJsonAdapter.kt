/*
 * Reads and writes UploadResponse as JSON under the keys success, document, book and message,
 * handing each value to a Moshi adapter for its type. fromJson collects fields and tracks in a bit
 * mask which defaulted properties were seen. It builds the object directly when all three
 * appeared, or through a cached reflective constructor otherwise. toJson writes all four keys in a
 * fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class UploadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadResponse>() {
    /**
     * selectName returns 0 to 3 for these keys in this order, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "document", "book",
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableDocumentAdapter: JsonAdapter<Document?> =
        moshi.adapter(Document::class.java, emptySet(), "document")

    private val nullableEPUBBookAdapter: JsonAdapter<EPUBBook?> =
        moshi.adapter(EPUBBook::class.java, emptySet(), "book")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Kept across calls and volatile so other threads see it once set, though it may be looked up
     * more than once.
     */
    @Volatile
    private var constructorRef: Constructor<UploadResponse>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("UploadResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): UploadResponse {
        var success: Boolean? = null
        var document: Document? = null
        var book: EPUBBook? = null
        var message: String? = null
        // All bits start set; bits 1, 2 and 3 are cleared when document, book and message are
        // read. A bit still set tells the mask constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // A JSON null for success is rejected rather than defaulted, since the
                    // property has no default.
                    if (success == null) throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    document = nullableDocumentAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    book = nullableEPUBBookAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means all three optional keys were present, so the primary constructor can be
        // called.
        if (mask == 0xfffffff1.toInt()) {
            return UploadResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                document = document,
                book = book,
                message = message
            )
        } else {
            // E.g. {"success":true,"message":"x"} leaves mask 0xfffffff7: bits 1 and 2 are still
            // set, so document and book take their defaults through this constructor, whose last
            // two arguments are the mask and a null marker.
            val localConstructor: Constructor<UploadResponse> = this.constructorRef ?:
                UploadResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Document::class.java, EPUBBook::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                document,
                book,
                message,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UploadResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("document")
        nullableDocumentAdapter.toJson(writer, value_.document)
        writer.name("book")
        nullableEPUBBookAdapter.toJson(writer, value_.book)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
