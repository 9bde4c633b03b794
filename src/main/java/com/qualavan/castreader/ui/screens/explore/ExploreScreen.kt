/*
 * Builds the Discover screen from ExploreViewModel's uiState. When no content of any kind exists
 * yet and a load is running, a full-screen spinner replaces the list. Otherwise a LazyColumn shows
 * an optional error row and then one of two layouts. If there are collections, it shows For You
 * from the first collection, then categories, then the remaining collections. If not, it shows
 * categories, then the legacy genre shelves, then an optional load-more row. The item composables
 * get the view model and the State holder itself, so each one reads current values on its own.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.qualavan.castreader.data.model.Book

/**
 * 发现页：为你推荐、分类网格、合集书架；合集与分类都为空时改为旧版分类书架
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreScreen(
    onBookClick: (Book) -> Unit,
    onSearchClick: () -> Unit,
    onCategoryClick: (String) -> Unit,
    viewModel: ExploreViewModel = hiltViewModel()
) {
    // The State object is kept, not only its value, because it is handed to the item composables,
    // which can read the latest value from it.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    Scaffold(
        topBar = { TopAppBar(title = { Text("Discover") }, actions = { TopBarActions(onSearchClick).invoke(this) }) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        val nothingShown = state.collections.isEmpty() && state.genres.isEmpty() && state.legacyGenres.isEmpty()
        // The spinner takes the whole screen only while all three lists are empty. Once any list
        // has items, later loading happens with the list still visible.
        if (nothingShown && state.isLoading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaving the Scaffold content lambda here means the LazyColumn is not composed at all
            // during the first load.
            return@Scaffold
        }
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The error goes in as the first row above any shelves, so content that already loaded
            // stays visible under it.
            state.error?.let { error ->
                item { Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            }
            if (state.collections.isNotEmpty()) {
                // first() cannot throw here because this branch requires a non-empty list.
                val firstCollection = state.collections.first()
                item { ForYouItem(firstCollection, state.forYouDisplayBooks, onBookClick, viewModel, uiState).invoke(this) }
                item { ExploreScreenCategoriesItemFirst(onCategoryClick, uiState).invoke(this) }
                // One item fewer than there are collections, because the first collection already
                // appears as For You. For example, 4 collections give 3 items with indices 0 to 2.
                items(state.collections.size - 1) { index ->
                    ExploreScreenCollectionItem(onBookClick, onCategoryClick, viewModel, uiState).invoke(this, index)
                }
            } else {
                // The choice depends only on collections. Here state.genres may still hold items
                // for the categories row while legacy genre shelves are also drawn.
                item { ExploreScreenCategoriesItemSecond(onCategoryClick, uiState).invoke(this) }
                items(state.legacyGenres.size) { index ->
                    ExploreScreenLegacyGenreItem(onBookClick, onCategoryClick, viewModel, uiState).invoke(this, index)
                }
                // The load-more row exists only in the legacy layout, and only while hasMoreGenres
                // is true.
                if (state.hasMoreGenres) {
                    item { ExploreScreenLoadMoreItem(viewModel).invoke(this) }
                }
            }
        }
    }
}
