/*
 * Draws the For You shelf: a header, a shuffle button and a book row. The header shows "For You"
 * above the collection name and is one click target for onTitleClick. The shuffle button calls
 * onShuffle, and the books and the loading flag go to the shared BookShelf. Which books appear,
 * and how shuffling picks new ones, is up to the caller.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookCollection

/**
 * 为你推荐：第一个合集中随机挑选的书，可换一批
 */
@Composable
fun ForYouSection(
    collection: BookCollection,
    books: List<Book>,
    isLoading: Boolean,
    onBookClick: (Book) -> Unit,
    onShuffle: () -> Unit,
    onTitleClick: () -> Unit
) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The clickable modifier is on the whole column, so both text lines form one touch
            // target. weight(1f) pushes the shuffle button to the row's end.
            Column(modifier = Modifier.weight(1f).clickable(onClick = onTitleClick)) {
                Text("For You", style = MaterialTheme.typography.titleLarge)
                Text(collection.name, style = MaterialTheme.typography.bodySmall)
            }
            IconButton(onClick = onShuffle) {
                Icon(Icons.Default.Shuffle, contentDescription = "Shuffle")
            }
        }
        // This reuses BookShelf, so it behaves like the other shelves: a spinner when the list is
        // empty and loading, nothing when it is empty and idle, and two-book columns otherwise.
        BookShelf(books, isLoading, onBookClick)
    }
}
