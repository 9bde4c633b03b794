/*
 * Pairs each badge size step with a Dp dimension and an integer font size.
 */
package com.qualavan.castreader.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class BadgeSize(val size: Dp, val fontSize: Int) {
    XS(14.dp, 9),
    SM(18.dp, 11),
    MD(28.dp, 14),
    LG(32.dp, 18)
}
