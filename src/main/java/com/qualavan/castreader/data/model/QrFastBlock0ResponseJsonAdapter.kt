package com.qualavan.castreader.data.model

import android.support.v4.media.session.q_2
import dg.b0_2
import dg.k_2
import dg.p_2
import dg.t_2
import eg.e_2
import java.lang.reflect.Constructor

/**
 * Both properties are nullable, so no key is required and an explicit null is accepted.
 */
class QrFastBlock0ResponseJsonAdapter(moshi: b0_2) : k_2<QrFastBlock0Response>() {
    private val options: q_2 =
        q_2.Q("block_0", "fast_ms")

    private val block0Adapter: k_2<QrFastBlock0?> = moshi.c(QrFastBlock0::class.java, emptySet(), "block0")

    /**
     * Uses the boxed Int type so a null fast_ms stays null and does not fail. The defaults
     * constructor is looked up with the same boxed type.
     */
    private val fastMsAdapter: k_2<Int?> = moshi.c(Int::class.javaObjectType, emptySet(), "fastMs")

    @Volatile
    private var constructorCache: Constructor<QrFastBlock0Response>? = null

    override fun a(reader: p_2): QrFastBlock0Response {
        // Bit 0 tracks block_0 and bit 1 tracks fast_ms. When both are read the mask is -4.
        var index = -1
        var block0: QrFastBlock0? = null
        var fastMs: Int? = null
        reader.d()
        while (reader.o()) {
            when (reader.N(options)) {
                -1 -> {
                    reader.S()
                    reader.T()
                }

                0 -> {
                    block0 = block0Adapter.a(reader)
                    index = index and 1.inv()
                }

                1 -> {
                    fastMs = fastMsAdapter.a(reader)
                    index = index and 2.inv()
                }
            }
        }
        reader.k()
        // Both defaults are null, so an absent key and an explicit null produce the same object.
        if (index == -4) {
            // Every defaulted property was read: call the constructor directly
            return QrFastBlock0Response(
                block0, fastMs,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0Response> = this.constructorCache ?:
                QrFastBlock0Response::class.java.getDeclaredConstructor(
                    QrFastBlock0::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, e_2.c
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(block0, fastMs, index,
              null)
        }
    }

    override fun e(writer: t_2, value_: QrFastBlock0Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.q("block_0")
        block0Adapter.e(writer, value_.block0)
        writer.q("fast_ms")
        fastMsAdapter.e(writer, value_.fastMs)
        writer.m()
    }

    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("QrFastBlock0Response").append(')') }
}
