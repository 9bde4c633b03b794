/*
 * Converts QrExtractPlanRequest to and from a JSON object with snake_case keys such as source_url
 * and prev_summary. fromJson reads each key into a local and rejects a JSON null for the six
 * required fields. It also tracks in an int mask whether prev_summary and content_type were
 * present. If both were, it calls the constructor directly; otherwise it calls the Kotlin defaults
 * constructor, found by reflection and cached, and passes the mask so absent fields take their
 * defaults. toJson writes all nine keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrExtractPlanRequestJsonAdapter(moshi: Moshi) : JsonAdapter<QrExtractPlanRequest>() {
    /**
     * selectName returns a position in this list, so this order must match the numbered branches
     * in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("source_url", "title", "lang", "depth", "text", "paragraphs", "capture", "prev_summary", "content_type")

    /**
     * One non-null String adapter reads and writes source_url, title, depth and text alike.
     */
    private val sourceUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sourceUrl")

    /**
     * Nullable String adapter shared by lang, prev_summary and content_type; no null check follows
     * these reads, so a JSON null is kept as null.
     */
    private val langAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lang")

    private val paragraphsAdapter: JsonAdapter<List<QrParagraph>> = moshi.adapter(Types.newParameterizedType(List::class.java, QrParagraph::class.java), emptySet(), "paragraphs")

    private val captureAdapter: JsonAdapter<QrCapture> = moshi.adapter(QrCapture::class.java, emptySet(), "capture")

    @Volatile
    private var constructorCache: Constructor<QrExtractPlanRequest>? = null

    override fun fromJson(reader: JsonReader): QrExtractPlanRequest {
        // Bit mask for the defaults constructor, starting with every bit set; reading prev_summary
        // clears bit 7 and content_type clears bit 8, and a bit still set tells that constructor
        // to use the parameter's default.
        var index = -1
        var sourceUrl: String? = null
        var title: String? = null
        var lang: String? = null
        var depth: String? = null
        var text: String? = null
        var paragraphs: List<QrParagraph>? = null
        var capture: QrCapture? = null
        var prevSummary: String? = null
        var contentType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the JSON are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                // A present key with JSON null fails here with unexpectedNull; an absent key
                // leaves the local null and fails after the loop with missingProperty.
                0 -> sourceUrl =
                    sourceUrlAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceUrl", "source_url", reader)

                1 -> title =
                    sourceUrlAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)

                // lang has no mask bit, so an absent or null lang reaches the constructor as null.
                2 -> lang = langAdapter.fromJson(reader)
                3 -> depth =
                    sourceUrlAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("depth", "depth", reader)

                4 -> text =
                    sourceUrlAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("text", "text", reader)

                5 -> paragraphs =
                    paragraphsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paragraphs", "paragraphs", reader)

                6 -> capture =
                    captureAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("capture", "capture", reader)

                7 -> {
                    prevSummary = langAdapter.fromJson(reader)
                    index = index and 0x80.inv()
                }

                8 -> {
                    contentType = langAdapter.fromJson(reader)
                    index = index and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read: call the constructor directly
        if (index == -385) {
            return QrExtractPlanRequest(
                sourceUrl = sourceUrl
                    ?: throw Util.missingProperty("sourceUrl", "source_url", reader),
                title = title
                    ?: throw Util.missingProperty("title", "title", reader),
                lang = lang,
                depth = depth
                    ?: throw Util.missingProperty("depth", "depth", reader),
                text = text
                    ?: throw Util.missingProperty("text", "text", reader),
                paragraphs = paragraphs
                    ?: throw Util.missingProperty("paragraphs", "paragraphs", reader),
                capture = capture
                    ?: throw Util.missingProperty("capture", "capture", reader),
                prevSummary = prevSummary,
                contentType = contentType,
            )
        }
        // Look up the synthetic defaults constructor once and cache it
        val localConstructor: Constructor<QrExtractPlanRequest> = this.constructorCache
            ?: QrExtractPlanRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, QrCapture::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
        // Arguments follow the constructor's parameter order, then the mask and a null marker;
        // required fields are still checked for absence first.
        return localConstructor.newInstance(
            sourceUrl
                ?: throw Util.missingProperty("sourceUrl", "source_url", reader),
            title
                ?: throw Util.missingProperty("title", "title", reader),
            lang,
            depth
                ?: throw Util.missingProperty("depth", "depth", reader),
            text
                ?: throw Util.missingProperty("text", "text", reader),
            paragraphs
                ?: throw Util.missingProperty("paragraphs", "paragraphs", reader),
            capture
                ?: throw Util.missingProperty("capture", "capture", reader),
            prevSummary,
            contentType,
            index,
            null,
        )
    }

    /**
     * Null lang, prev_summary and content_type values go to the writer, which writes or drops them
     * according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: QrExtractPlanRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source_url")
        sourceUrlAdapter.toJson(writer, value_.sourceUrl)
        writer.name("title")
        sourceUrlAdapter.toJson(writer, value_.title)
        writer.name("lang")
        langAdapter.toJson(writer, value_.lang)
        writer.name("depth")
        sourceUrlAdapter.toJson(writer, value_.depth)
        writer.name("text")
        sourceUrlAdapter.toJson(writer, value_.text)
        writer.name("paragraphs")
        paragraphsAdapter.toJson(writer, value_.paragraphs)
        writer.name("capture")
        captureAdapter.toJson(writer, value_.capture)
        writer.name("prev_summary")
        langAdapter.toJson(writer, value_.prevSummary)
        writer.name("content_type")
        langAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("QrExtractPlanRequest").append(')') }
}
