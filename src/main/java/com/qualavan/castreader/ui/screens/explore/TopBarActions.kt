/*
 * Fills the top bar's action slot with a single search icon button that calls onSearchClick when
 * tapped. The icon's content description is "Search".
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class TopBarActions(
    private val onSearchClick: () -> Unit,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = onSearchClick,
            content = { Icon(Icons.Default.Search, contentDescription = "Search") },
        )
    }
}
