/*
 * Adds a centered "Load more" text button as a full-width lazy-list row. A tap asks the view model
 * for more genres, and this row holds no state of its own.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ExploreScreenLoadMoreItem(private val viewModel: ExploreViewModel) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // Full width with Center alignment puts the button in the middle of the row, and 16 dp
        // padding sets it apart from the rows beside it.
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Remembering the lambda keyed on viewModel avoids creating a new onClick on each
            // recomposition.
            TextButton(onClick = remember(viewModel) { { viewModel.loadMoreGenres() } }) {
                Text("Load more")
            }
        }
    }
}
