/*
 * Shows "Male" only when gender is exactly "M"; every other value, such as "F" or "m", shows
 * "Female".
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CharacterBadgeGenderLabel(gender: String) {
    Text(text = if (gender == "M") "Male" else "Female")
}
