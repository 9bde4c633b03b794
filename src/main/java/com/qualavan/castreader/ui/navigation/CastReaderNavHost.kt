/*
 * Builds the app's navigation graph, which starts at Explore and turns each screen's callbacks
 * into route changes. Choosing a book on Explore, a category list or search opens the detail
 * screen, keyed by the book's uid. Starting playback from the library or a book detail first hands
 * the item to the shared player state and then opens the player. The player destination takes no
 * route arguments and shows whatever the collected player state holds, so startPlayback has to run
 * before navigate. Back actions simply pop the stack.
 */
package com.qualavan.castreader.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.qualavan.castreader.player.manager.GlobalPlayerState
import com.qualavan.castreader.ui.screens.explore.BookDetailScreen
import com.qualavan.castreader.ui.screens.explore.CategoryListScreen
import com.qualavan.castreader.ui.screens.explore.ExploreScreen
import com.qualavan.castreader.ui.screens.explore.SearchScreen
import com.qualavan.castreader.ui.screens.library.LibraryScreen
import com.qualavan.castreader.ui.screens.player.PlayerScreen
import java.net.URLEncoder

/**
 * The caller owns the controller and the import-sheet callback, and the callback is handed
 * unchanged to the Library screen's import action.
 */
@Composable
fun CastReaderNavHost(
    navController: NavHostController,
    globalPlayerState: GlobalPlayerState,
    onShowImportSheet: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The player state is collected once at graph level, so the player destination recomposes
    // whenever the shared state changes, whichever route put it there.
    val playerState by globalPlayerState.uiState.collectAsState()

    NavHost(
        navController = navController,
        startDestination = Route.Explore.route,
        modifier = modifier
    ) {
        composable(Route.Explore.route) {
            // URLEncoder turns spaces into '+', which percent-decoding does not turn back into
            // spaces. Swapping in %20 lets "Science Fiction" travel as "Science%20Fiction" and
            // arrive as "Science Fiction".
            ExploreScreen(
                onBookClick = { book ->
                    navController.navigate(Route.BookDetail.createRoute(book.uid))
                },
                onSearchClick = {
                    navController.navigate(Route.Search.route)
                },
                onCategoryClick = { genre ->
                    navController.navigate(Route.CategoryList.createRoute(URLEncoder.encode(genre, "UTF-8").replace("+", "%20")))
                }
            )
        }

        composable(Route.Library.route) {
            // The document is handed to the player state before navigating, so the player already
            // has it when it first composes.
            LibraryScreen(
                onOpenInPlayer = { document ->
                    globalPlayerState.startPlayback(document)
                    navController.navigate(Route.Player.route)
                },
                onImportClick = onShowImportSheet
            )
        }

        composable(
            Route.BookDetail.route,
            arguments = listOf(navArgument("bookId") { type = NavType.StringType })
        ) { backStackEntry ->
            val bookId = backStackEntry.arguments?.getString("bookId") ?: return@composable
            // This uses the same start-then-navigate order as the library, here with the fetched
            // book detail rather than a document.
            BookDetailScreen(
                bookId = bookId,
                onBack = { navController.popBackStack() },
                onStartPlayback = { bookDetail ->
                    globalPlayerState.startPlayback(bookDetail)
                    navController.navigate(Route.Player.route)
                }
            )
        }

        composable(
            Route.CategoryList.route,
            arguments = listOf(navArgument("genre") { type = NavType.StringType })
        ) { backStackEntry ->
            // Navigation has already decoded the percent escapes added when navigating from Explore,
            // so the argument is the original genre.
            val genre = backStackEntry.arguments?.getString("genre") ?: return@composable
            CategoryListScreen(
                genre = genre,
                onBack = { navController.popBackStack() },
                onBookClick = { book ->
                    navController.navigate(Route.BookDetail.createRoute(book.uid))
                }
            )
        }

        // Search results lead to the same detail route as Explore and category lists.
        composable(Route.Search.route) {
            SearchScreen(
                onBack = { navController.popBackStack() },
                onBookClick = { book ->
                    navController.navigate(Route.BookDetail.createRoute(book.uid))
                }
            )
        }

        // Opening the player slides it up from a full screen-height offset while it fades in over
        // 300 ms. Leaving it, forward or back, slides it down the same way. Returning to it by
        // popping only fades it in.
        composable(
            Route.Player.route,
            enterTransition = {
                slideInVertically(
                    animationSpec = tween(300),
                    initialOffsetY = { it }
                ) + fadeIn(animationSpec = tween(300))
            },
            exitTransition = {
                slideOutVertically(
                    animationSpec = tween(300),
                    targetOffsetY = { it }
                ) + fadeOut(animationSpec = tween(300))
            },
            popEnterTransition = {
                fadeIn(animationSpec = tween(300))
            },
            popExitTransition = {
                slideOutVertically(
                    animationSpec = tween(300),
                    targetOffsetY = { it }
                ) + fadeOut(animationSpec = tween(300))
            }
        ) {
            // All four current values come from shared state rather than the route, so the screen
            // shows whichever item was last started.
            PlayerScreen(
                currentBook = playerState.currentBook,
                currentDocument = playerState.currentDocument,
                currentTextInput = playerState.currentTextInput,
                currentEpubBook = playerState.currentEpubBook,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
