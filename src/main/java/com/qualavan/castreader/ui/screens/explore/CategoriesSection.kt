/*
 * Shows genres in a two-column grid under a Categories heading. Nothing renders at all when the
 * list is empty. The grid's own scrolling is turned off, so gestures go to the surrounding list.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualavan.castreader.data.model.Genre

/**
 * 分类网格：两列，高度按行数固定，因为它位于纵向列表之中
 */
@Composable
fun CategoriesSection(genres: List<Genre>, onGenreClick: (Genre) -> Unit) {
    if (genres.isEmpty()) return
    // Rounds up: 5 genres give (5 + 1) / 2 = 3 rows, so the grid is 3 × 64 = 192 dp tall.
    val rows = (genres.size + 1) / 2
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Text(
            "Categories",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(horizontal = 16.dp).height((rows * 64).dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            userScrollEnabled = false
        ) {
            // Cells are built by index. CategoriesGridItemContent receives the genres and the
            // click callback and is invoked in the item scope with each index.
            items(
                genres.size,
                contentType = CategoriesGridContentType(CategoriesGridKeyDefault, genres),
                itemContent = { CategoriesGridItemContent(genres, onGenreClick).invoke(this, it) }
            )
        }
    }
}
