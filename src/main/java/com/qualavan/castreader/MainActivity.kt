/*
 * Hosts the app's single Compose tree, with a bottom bar made of a mini player over the navigation
 * bar, plus the nav host and an import sheet. Playback data flows from the injected
 * GlobalPlayerState's uiState into the mini player, and the current route decides whether the mini
 * player and bottom bar show. The import sheet's callbacks close the sheet, hand the chosen
 * content to GlobalPlayerState.startPlayback and then navigate to the player route. The injected
 * AudioPlayerManager handles play/pause from the mini player and is released only when the
 * activity finishes.
 */
package com.qualavan.castreader

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.qualavan.castreader.player.manager.AudioPlayerManager
import com.qualavan.castreader.player.manager.GlobalPlayerState
import com.qualavan.castreader.ui.navigation.BottomNavBar
import com.qualavan.castreader.ui.navigation.CastReaderNavHost
import com.qualavan.castreader.ui.navigation.Route
import com.qualavan.castreader.ui.screens.import_feature.ImportBottomSheet
import com.qualavan.castreader.ui.screens.player.AnimatedMiniPlayer
import com.qualavan.castreader.ui.theme.CastReaderTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    
    /**
     * Used here only for the mini player's play/pause toggle and for release when the activity
     * finishes.
     */
    @Inject
    lateinit var audioPlayerManager: AudioPlayerManager
    
    /**
     * Supplies the uiState that drives the mini player and receives the content picked in the
     * import sheet.
     */
    @Inject
    lateinit var globalPlayerState: GlobalPlayerState
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            CastReaderTheme {
                val navController = rememberNavController()
                // Set true by both the bottom bar's add button and the nav host callback; every
                // sheet callback, dismiss included, sets it back to false.
                var showImportSheet by remember { mutableStateOf(false) }
                
                // 全局播放器状态 - 用于 MiniPlayer 显示
                val playerUiState by globalPlayerState.uiState.collectAsState()
                
                // 判断是否在全屏播放页
                val navBackStackEntry by navController.currentBackStackEntryAsState()
                // Null until the nav graph has a destination, which counts as not being on the
                // player screen, so the bottom bar starts visible.
                val currentRoute = navBackStackEntry?.destination?.route
                val isOnPlayerScreen = currentRoute == Route.Player.route
                
                // MiniPlayer 只在播放时显示，且不在播放页面
                val showMiniPlayer = playerUiState.isActive && !isOnPlayerScreen
                
                // 延迟隐藏 BottomBar - 进入播放页的动画完成后再隐藏，离开时立即显示
                var delayedIsOnPlayerScreen by remember { mutableStateOf(false) }
                // The effect restarts whenever isOnPlayerScreen changes, cancelling a pending
                // delay. For example, entering the player at 0 ms and leaving at 200 ms cancels
                // the wait, so the flag never becomes true and the bar never hides.
                LaunchedEffect(isOnPlayerScreen) {
                    if (isOnPlayerScreen) {
                        // 进入播放页时等动画完成后再隐藏
                        delay(350)
                        // Drives both the bar's visibility and whether the content gets Scaffold
                        // padding, so for the first 350 ms on the player screen the content is
                        // still inset by the bar.
                        delayedIsOnPlayerScreen = true
                    } else {
                        // 退出播放页时立即显示
                        delayedIsOnPlayerScreen = false
                    }
                }
                
                // With the bar hidden, the content drops innerPadding and fills the space the bar
                // used; on any other screen, padding keeps content clear of the mini player and
                // navigation bar.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    bottomBar = {
                        // 带动画的 MiniPlayer + BottomNavBar
                        AnimatedVisibility(
                            visible = !delayedIsOnPlayerScreen,
                            enter = slideInVertically(animationSpec = tween(200), initialOffsetY = { it }),
                            exit = slideOutVertically(animationSpec = tween(200), targetOffsetY = { it })
                        ) {
                            // Stacking the mini player above the navigation bar inside one
                            // AnimatedVisibility makes the two slide in and out together, while
                            // the mini player also animates on its own through showMiniPlayer.
                            Column {
                                // 动画 MiniPlayer
                                AnimatedMiniPlayer(
                                    visible = showMiniPlayer,
                                    bookTitle = playerUiState.bookTitle,
                                    coverUrl = playerUiState.coverUrl,
                                    currentParagraph = playerUiState.currentParagraphText,
                                    isPlaying = playerUiState.isPlaying,
                                    isLoadingTTS = playerUiState.isLoadingTTS,
                                    progress = playerUiState.progress,
                                    onPlayPauseClick = { audioPlayerManager.togglePlayPause() },
                                    onClick = {
                                        navController.navigate(Route.Player.route)
                                    }
                                )
                                // 底部导航栏
                                BottomNavBar(
                                    navController = navController,
                                    onAddClick = { showImportSheet = true }
                                )
                            }
                        }
                    },
                    content = { innerPadding ->
                        CastReaderNavHost(
                            navController = navController,
                            globalPlayerState = globalPlayerState,
                            onShowImportSheet = { showImportSheet = true },
                            modifier = if (delayedIsOnPlayerScreen) Modifier else Modifier.padding(innerPadding)
                        )
                    }
                )
                
                // 导入底部弹窗
                if (showImportSheet) {
                    // Each navigate callback clears the sheet flag before starting playback and
                    // navigating, so the sheet is gone when the player screen appears.
                    ImportBottomSheet(
                        onDismiss = { showImportSheet = false },
                        onNavigateToTextPlayer = { data ->
                            showImportSheet = false
                            globalPlayerState.startPlayback(data)
                            navController.navigate(Route.Player.route)
                        },
                        onNavigateToEpubPlayer = { book ->
                            showImportSheet = false
                            globalPlayerState.startPlayback(book)
                            navController.navigate(Route.Player.route)
                        },
                        onNavigateToLibrary = {
                            showImportSheet = false
                            // 跳转到书架
                            navController.navigate(Route.Library.route) {
                                // Pops back to the graph's start destination and saves the popped
                                // screens' state, so switching to the library does not pile up
                                // back stack entries.
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // launchSingleTop avoids a second library entry if it is already
                                // on top, and restoreState brings back any state saved for it by
                                // an earlier pop.
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    )
                }
            }
        }
    }
    
    /**
     * onDestroy also runs when the activity is recreated on a configuration change; the player
     * manager is a singleton that the recreated activity goes on using, so it is released only
     * when the activity finishes.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放播放器资源
        if (isFinishing) audioPlayerManager.release()
    }
}
