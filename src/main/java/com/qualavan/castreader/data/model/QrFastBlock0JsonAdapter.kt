package com.qualavan.castreader.data.model

import android.support.v4.media.session.q_2
import dg.b0_2
import dg.g0_2
import dg.k_2
import dg.p_2
import dg.t_2
import eg.e_2
import java.lang.reflect.Constructor

class QrFastBlock0JsonAdapter(moshi: b0_2) : k_2<QrFastBlock0>() {
    private val options: q_2 =
        q_2.Q("narration", "marks")

    private val narrationAdapter: k_2<String> = moshi.c(String::class.java, emptySet(), "narration")

    private val marksAdapter: k_2<List<QrFastMark>> = moshi.c(g0_2.f(List::class.java, QrFastMark::class.java), emptySet(), "marks")

    @Volatile
    private var constructorCache: Constructor<QrFastBlock0>? = null

    override fun a(reader: p_2): QrFastBlock0 {
        // Bit 0 tracks narration and bit 1 tracks marks. When both are read, -1 & ~1 & ~2 = -4.
        var index = -1
        var narration: String? = null
        var marks: List<QrFastMark>? = null
        reader.d()
        while (reader.o()) {
            when (reader.N(options)) {
                -1 -> {
                    reader.S()
                    reader.T()
                }

                0 -> {
                    // A defaulted key that is present but null still fails. Only an absent key
                    // gets the default.
                    narration = narrationAdapter.a(reader)
                        ?: throw e_2.l("narration", "narration", reader)
                    index = index and 1.inv()
                }

                1 -> {
                    marks = marksAdapter.a(reader)
                        ?: throw e_2.l("marks", "marks", reader)
                    index = index and 2.inv()
                }
            }
        }
        reader.k()
        // If only marks was present the mask is -3, so narration falls back to "" and the null
        // passed for it is not used.
        if (index == -4) {
            // Every defaulted property was read: call the constructor directly
            @Suppress("UNCHECKED_CAST")
            return QrFastBlock0(
                narration as String,
                marks as List<QrFastMark>,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0> = this.constructorCache ?:
                QrFastBlock0::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    e_2.c
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(narration, marks, index,
              null)
        }
    }

    override fun e(writer: t_2, value_: QrFastBlock0?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.q("narration")
        narrationAdapter.e(writer, value_.narration)
        writer.q("marks")
        marksAdapter.e(writer, value_.marks)
        writer.m()
    }

    override fun toString(): String =
        buildString(34) { append("GeneratedJsonAdapter(").append("QrFastBlock0").append(')') }
}
