/*
 * Bottom navigation with Explore and Library tabs plus an Add action. A tab counts as selected
 * when its route equals the current back-stack destination's route. That route is read as state,
 * so the bar recomposes after each navigation. Tab clicks navigate with saved and restored state,
 * while the Add item only calls onAddClick.
 */
package com.qualavan.castreader.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.LibraryBooks
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.LibraryBooks
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

private val bottomNavItems = listOf(
    BottomNavItem(Route.Explore.route, "Explore", Icons.Filled.Explore, Icons.Outlined.Explore),
    BottomNavItem(Route.Library.route, "Library", Icons.Filled.LibraryBooks, Icons.Outlined.LibraryBooks)
)

/**
 * 底部导航栏：发现、书架两个标签，以及打开导入弹窗的添加按钮
 */
@Composable
fun BottomNavBar(
    navController: NavHostController,
    onAddClick: () -> Unit
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    NavigationBar {
        bottomNavItems.forEach { item ->
            val selected = currentRoute == item.route
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(item.route) {
                        // Pops back to the graph's start destination and saves the popped screens'
                        // state, so switching tabs does not grow the back stack.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        // Avoids a second copy when the current tab is tapped again, and
                        // restoreState brings back what saveState kept for that tab.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = {
                    Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = item.label)
                },
                label = { Text(item.label) }
            )
        }
        // Always shown unselected; it navigates nowhere and only calls onAddClick.
        NavigationBarItem(
            selected = false,
            onClick = onAddClick,
            icon = { Icon(Icons.Filled.Add, contentDescription = "Add") },
            label = { Text("Add") }
        )
    }
}
