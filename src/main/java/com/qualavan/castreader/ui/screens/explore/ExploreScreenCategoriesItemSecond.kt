/*
 * Draws the genre category section as a lazy-list row, with the same rendering and callback wiring
 * as ExploreScreenCategoriesItemFirst.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.qualavan.castreader.data.model.Genre

internal class ExploreScreenCategoriesItemSecond(
    private val onCategoryClick: (String) -> Unit,
    private val uiState: State<ExploreUiState>
) {
    /**
     * The genre list comes from the current state on each recomposition; remember keeps the click
     * lambda stable across recompositions until onCategoryClick is replaced.
     */
    @Composable
    fun invoke(item: LazyItemScope) {
        // A genre tap opens the category named after the genre
        CategoriesSection(
            uiState.value.genres,
            remember(onCategoryClick) { { genre: Genre -> onCategoryClick(genre.name) } }
        )
    }
}
