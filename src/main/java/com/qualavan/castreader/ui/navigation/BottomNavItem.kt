/*
 * Bundles a navigation route string with its label and separate icons for selected and unselected
 * states.
 */
package com.qualavan.castreader.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val route: String,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
