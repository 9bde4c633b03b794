package com.qualavan.castreader.data.model

import android.support.v4.media.session.q_2
import dg.b0_2
import dg.g0_2
import dg.k_2
import dg.p_2
import dg.t_2
import eg.e_2
import java.lang.reflect.Constructor

/**
 * Reads and writes QrExtractPlanRequest. source_url, title, depth, text, paragraphs and capture
 * are required and may not be null. lang, prev_summary and content_type accept null.
 */
class QrExtractPlanRequestJsonAdapter(moshi: b0_2) : k_2<QrExtractPlanRequest>() {
    private val options: q_2 =
        q_2.Q("source_url", "title", "lang", "depth", "text", "paragraphs", "capture", "prev_summary", "content_type")

    private val sourceUrlAdapter: k_2<String> = moshi.c(String::class.java, emptySet(), "sourceUrl")

    private val langAdapter: k_2<String?> = moshi.c(String::class.java, emptySet(), "lang")

    private val paragraphsAdapter: k_2<List<QrParagraph>> = moshi.c(g0_2.f(List::class.java, QrParagraph::class.java), emptySet(), "paragraphs")

    private val captureAdapter: k_2<QrCapture> = moshi.c(QrCapture::class.java, emptySet(), "capture")

    @Volatile
    private var constructorCache: Constructor<QrExtractPlanRequest>? = null

    override fun a(reader: p_2): QrExtractPlanRequest {
        // Bit mask of defaulted constructor parameters whose default still applies. Only
        // prev_summary (bit 7) and content_type (bit 8) are tracked here.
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
        reader.d()
        while (reader.o()) {
            when (reader.N(options)) {
                -1 -> {
                    // A key not in options is dropped together with its value.
                    reader.S()
                    reader.T()
                }

                // An explicit null for a required key fails here, while a missing key fails only
                // after the object ends. A repeated key overwrites the earlier value.
                0 -> sourceUrl =
                    sourceUrlAdapter.a(reader)
                        ?: throw e_2.l("sourceUrl", "source_url", reader)

                1 -> title =
                    sourceUrlAdapter.a(reader)
                        ?: throw e_2.l("title", "title", reader)

                // lang has no bit in the mask, so an absent lang is passed as null and no default
                // is used.
                2 -> lang = langAdapter.a(reader)
                3 -> depth =
                    sourceUrlAdapter.a(reader)
                        ?: throw e_2.l("depth", "depth", reader)

                4 -> text =
                    sourceUrlAdapter.a(reader)
                        ?: throw e_2.l("text", "text", reader)

                5 -> paragraphs =
                    paragraphsAdapter.a(reader)
                        ?: throw e_2.l("paragraphs", "paragraphs", reader)

                6 -> capture =
                    captureAdapter.a(reader)
                        ?: throw e_2.l("capture", "capture", reader)

                7 -> {
                    prevSummary = langAdapter.a(reader)
                    // The bit is cleared even when the value is null, so an explicit null replaces
                    // the default.
                    index = index and 0x80.inv()
                }

                8 -> {
                    contentType = langAdapter.a(reader)
                    index = index and 0x100.inv()
                }
            }
        }
        reader.k()
        // Every defaulted property was read: call the constructor directly
        if (index == -385) {
            // -385 is -1 with 0x80 and 0x100 cleared (-1 - 128 - 256), meaning both defaulted keys
            // were present.
            return QrExtractPlanRequest(
                sourceUrl = sourceUrl
                    ?: throw e_2.g("sourceUrl", "source_url", reader),
                title = title
                    ?: throw e_2.g("title", "title", reader),
                lang = lang,
                depth = depth
                    ?: throw e_2.g("depth", "depth", reader),
                text = text
                    ?: throw e_2.g("text", "text", reader),
                paragraphs = paragraphs
                    ?: throw e_2.g("paragraphs", "paragraphs", reader),
                capture = capture
                    ?: throw e_2.g("capture", "capture", reader),
                prevSummary = prevSummary,
                contentType = contentType,
            )
        }
        // Look up the synthetic defaults constructor once and cache it
        val localConstructor: Constructor<QrExtractPlanRequest> = this.constructorCache
            ?: QrExtractPlanRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, QrCapture::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, e_2.c
            ).also { this.constructorCache = it }
        // The arguments must follow the declared order: nine properties, then the mask, then the
        // marker. If only prev_summary was present the mask is -129, so content_type takes its
        // default.
        return localConstructor.newInstance(
            sourceUrl
                ?: throw e_2.g("sourceUrl", "source_url", reader),
            title
                ?: throw e_2.g("title", "title", reader),
            lang,
            depth
                ?: throw e_2.g("depth", "depth", reader),
            text
                ?: throw e_2.g("text", "text", reader),
            paragraphs
                ?: throw e_2.g("paragraphs", "paragraphs", reader),
            capture
                ?: throw e_2.g("capture", "capture", reader),
            prevSummary,
            contentType,
            index,
            null,
        )
    }

    /**
     * Writes all nine keys in a fixed order and refuses a null value with NullPointerException.
     */
    override fun e(writer: t_2, value_: QrExtractPlanRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.q("source_url")
        sourceUrlAdapter.e(writer, value_.sourceUrl)
        writer.q("title")
        sourceUrlAdapter.e(writer, value_.title)
        writer.q("lang")
        langAdapter.e(writer, value_.lang)
        writer.q("depth")
        sourceUrlAdapter.e(writer, value_.depth)
        writer.q("text")
        sourceUrlAdapter.e(writer, value_.text)
        writer.q("paragraphs")
        paragraphsAdapter.e(writer, value_.paragraphs)
        writer.q("capture")
        captureAdapter.e(writer, value_.capture)
        writer.q("prev_summary")
        langAdapter.e(writer, value_.prevSummary)
        writer.q("content_type")
        langAdapter.e(writer, value_.contentType)
        writer.m()
    }

    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("QrExtractPlanRequest").append(')') }
}
