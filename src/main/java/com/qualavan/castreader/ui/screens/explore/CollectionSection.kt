/*
 * Draws a titled horizontal book shelf that is used for collections and for genres.
 * CollectionSection and the genre section only pick the title and then forward everything to
 * ShelfSection. ShelfSection draws the header row and hands the books to BookShelf. The caller
 * owns the fetching: ShelfSection only fires onLoadRequest, and the loaded books come back in as
 * the books parameter. BookShelf groups the books into pairs inside a LazyRow, or shows a spinner
 * or nothing when the list is empty.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookCollection

/**
 * 合集书架：标题、"View all" 与横向书籍列表；书籍在书架进入屏幕时才请求
 */
@Composable
fun CollectionSection(
    collection: BookCollection,
    books: List<Book>,
    isLoading: Boolean,
    onBookClick: (Book) -> Unit,
    onViewAllClick: () -> Unit,
    onLoadRequest: () -> Unit
) {
    // The collection's name becomes the shelf title, and every other argument passes through
    // unchanged.
    ShelfSection(collection.name, books, isLoading, onBookClick, onViewAllClick, onLoadRequest)
}

/**
 * Shelf shared by the collection and legacy genre sections.
 */
@Composable
internal fun ShelfSection(
    title: String,
    books: List<Book>,
    isLoading: Boolean,
    onBookClick: (Book) -> Unit,
    onViewAllClick: () -> Unit,
    onLoadRequest: () -> Unit
) {
    // Asks for the books once the shelf is composed, that is once the lazy list shows it.
    LaunchedEffect(onLoadRequest) {
        // The guard uses books and isLoading as they are when the effect launches. The effect
        // restarts only when a different onLoadRequest instance arrives, so a shelf that stays
        // composed with an empty list after a load ends does not ask again by itself.
        if (books.isEmpty() && !isLoading) onLoadRequest()
    }
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the width the View all button leaves free, which
            // keeps the button at the end of the row.
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = onViewAllClick) { Text("View all") }
        }
        BookShelf(books, isLoading, onBookClick)
    }
}

/**
 * Horizontal shelf of two-book columns; a spinner while the first books load.
 */
@Composable
internal fun BookShelf(books: List<Book>, isLoading: Boolean, onBookClick: (Book) -> Unit) {
    // An empty list with isLoading false draws nothing, so the shelf shrinks to its header alone.
    if (books.isEmpty()) {
        if (isLoading) {
            Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        return
    }
    // For example, 5 books give the pairs [b0, b1], [b2, b3] and [b4], so the LazyRow gets 3
    // columns and the last one holds a single book.
    val bookPairs = books.chunked(2)
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The item gets the whole pair list and the index, and it is invoked with the
        // LazyItemScope as the receiver.
        items(bookPairs.size) { BookRowItem(bookPairs, onBookClick).invoke(this, it) }
    }
}
