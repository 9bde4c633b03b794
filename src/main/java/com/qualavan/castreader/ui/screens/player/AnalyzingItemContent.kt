/*
 * Shows the string at index in small monospace text with the surface-variant color; an index
 * outside items makes the list lookup throw.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

@Composable
internal fun LazyItemScope.AnalyzingItemContent(items: List<String>, index: Int) {
    Text(items[index], style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace)
}
