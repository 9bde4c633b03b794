/*
 * Draws the grid cell at an index as a GenreCard for the genre at that index. The click lambda
 * captures that genre, so onGenreClick receives it.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.runtime.Composable

import com.qualavan.castreader.data.model.Genre

internal class CategoriesGridItemContent(
    private val items: List<Genre>,
    private val onGenreClick: (Genre) -> Unit,
) {
    @Composable
    fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) {
        val genre = items[index]
        GenreCard(genre = genre, onClick = { onGenreClick(genre) })
    }
}
