/*
 * Draws three tabs that switch a character panel between its list, avatar and relation views. The
 * caller owns the MutableState: each tab reads it to decide whether it is selected, and writes its
 * own enum entry on click, so at most one tab shows as selected. The tabs come with no row or
 * layout of their own, so the caller supplies the container.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Reading activeTab.value during composition subscribes this function to the state, so a click
 * recomposes all three tabs with the new selection.
 */
@Composable
internal fun CharacterPanelTabs(activeTab: MutableState<CharacterPanelTab>) {
    // Each icon has a null contentDescription because the Text label beside it already names the
    // tab for accessibility.
    Tab(
        selected = activeTab.value == CharacterPanelTab.LIST,
        onClick = { activeTab.value = CharacterPanelTab.LIST },
        text = { Text("角色列表") },
        icon = { Icon(Icons.AutoMirrored.Filled.List, contentDescription = null) }
    )
    Tab(
        selected = activeTab.value == CharacterPanelTab.AVATAR,
        onClick = { activeTab.value = CharacterPanelTab.AVATAR },
        text = { Text("头像生成") },
        icon = { Icon(Icons.Filled.AutoAwesome, contentDescription = null) }
    )
    Tab(
        selected = activeTab.value == CharacterPanelTab.RELATION,
        onClick = { activeTab.value = CharacterPanelTab.RELATION },
        text = { Text("关系网") },
        icon = { Icon(Icons.Filled.Groups, contentDescription = null) }
    )
}
