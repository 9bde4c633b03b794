/*
 * Event placed at a time offset `at`, carrying optional text, styling hints and an optional nbox.
 * Moshi reads and writes it through QrEventJsonAdapter, and fields absent from the JSON take the
 * defaults shown.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrEvent(
    val at: Double = 0.0,
    /** 渲染样式（与 [style] 同义）；[style] 为空或空白时由 action 兜底。 */
    val action: String = "highlight",
    val style: String? = null,
    val text: String? = null,
    val role: String? = null,
    val weight: String? = null,
    val symbol: String? = null,
    val note: String? = null,
    val n: Int? = null,
    val emotion: String? = null,
    val imgId: String? = null,
    val nbox: QrNBox? = null
) {
    /** 实际渲染样式：style 非空白时优先，否则退 action。 */
    fun resolveStyle(): String = style?.takeIf { it.isNotBlank() } ?: action

    /** 返回替换了 [at] 的副本。 */
    fun withAt(at: Double): QrEvent = copy(at = at)
}
