/*
 * Shows the given text as it is in a row, with default text styling.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CharacterBadgeText(text: String) {
    Text(
        text = text,
    )
}
