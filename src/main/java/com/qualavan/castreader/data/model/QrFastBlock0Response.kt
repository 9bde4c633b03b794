package com.qualavan.castreader.data.model

import dg.i_2
import dg.l_2

/**
 * First-block response: the `block_0` block and `fast_ms`, both optional.
 */
@l_2(generateAdapter = true)
data class QrFastBlock0Response(
    @i_2(name = "block_0") val block0: QrFastBlock0? = null,
    @i_2(name = "fast_ms") val fastMs: Int? = null,
)
