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
 * Maps QrFastBlock0Request. The key openingParas is used in camelCase on the wire, unlike
 * prev_summary and content_type.
 */
class QrFastBlock0RequestJsonAdapter(moshi: b0_2) : k_2<QrFastBlock0Request>() {
    private val options: q_2 = q_2.Q(
        "title",
        "openingParas",
        "lang",
        "depth",
        "prev_summary",
        "content_type"
    )

    private val titleAdapter: k_2<String> = moshi.c(String::class.java, emptySet(), "title")

    private val openingParasAdapter: k_2<List<QrFastParaIn>> =
        moshi.c(g0_2.f(List::class.java, QrFastParaIn::class.java), emptySet(), "openingParas")

    private val langAdapter: k_2<String?> = moshi.c(String::class.java, emptySet(), "lang")

    @Volatile
    private var constructorCache: Constructor<QrFastBlock0Request>? = null

    override fun a(reader: p_2): QrFastBlock0Request {
        // Bit 4 tracks prev_summary and bit 5 tracks content_type. When both are read, -1 - 16 -
        // 32 = -49, the value tested below.
        var index = -1
        var title: String? = null
        var openingParas: List<QrFastParaIn>? = null
        var lang: String? = null
        var depth: String? = null
        var prevSummary: String? = null
        var contentType: String? = null
        reader.d()
        while (reader.o()) {
            when (reader.N(options)) {
                -1 -> {
                    reader.S()
                    reader.T()
                }

                // title and depth share one non-null String adapter. An explicit null fails here,
                // and a missing key fails after the object ends.
                0 -> title =
                    titleAdapter.a(reader) ?: throw e_2.l("title", "title", reader)

                1 -> openingParas =
                    openingParasAdapter.a(reader)
                        ?: throw e_2.l("openingParas", "openingParas", reader)

                // lang has no default and no mask bit, so a missing lang and a null lang both give
                // null.
                2 -> lang = langAdapter.a(reader)
                3 -> depth =
                    titleAdapter.a(reader) ?: throw e_2.l("depth", "depth", reader)

                4 -> {
                    // The bit is cleared even for null, so an explicit null replaces the default.
                    prevSummary = langAdapter.a(reader)
                    index = index and 0x10.inv()
                }

                5 -> {
                    contentType = langAdapter.a(reader)
                    index = index and 0x20.inv()
                }
            }
        }
        reader.k()
        // If only content_type was present the mask is -17, so prev_summary takes its default.
        if (index == -49) {
            // Every defaulted property was read: call the constructor directly
            return QrFastBlock0Request(
                title = title ?: throw e_2.g("title", "title", reader),
                openingParas = openingParas
                    ?: throw e_2.g("openingParas", "openingParas", reader),
                lang = lang,
                depth = depth ?: throw e_2.g("depth", "depth", reader),
                prevSummary = prevSummary,
                contentType = contentType,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0Request> = this.constructorCache
                ?: QrFastBlock0Request::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    e_2.c
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(
                title ?: throw e_2.g("title", "title", reader),
                openingParas ?: throw e_2.g("openingParas", "openingParas", reader),
                lang,
                depth ?: throw e_2.g("depth", "depth", reader),
                prevSummary,
                contentType,
                index,
                null,
            )
        }
    }

    /**
     * Writes all six keys in constructor order and refuses a null value_.
     */
    override fun e(writer: t_2, value_: QrFastBlock0Request?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.q("title")
        titleAdapter.e(writer, value_.title)
        writer.q("openingParas")
        openingParasAdapter.e(writer, value_.openingParas)
        writer.q("lang")
        langAdapter.e(writer, value_.lang)
        writer.q("depth")
        titleAdapter.e(writer, value_.depth)
        writer.q("prev_summary")
        langAdapter.e(writer, value_.prevSummary)
        writer.q("content_type")
        langAdapter.e(writer, value_.contentType)
        writer.m()
    }

    override fun toString(): String =
        buildString(41) { append("GeneratedJsonAdapter(").append("QrFastBlock0Request").append(')') }
}
