/*
 * Shows a book as a Material ListItem with the whole row clickable, a title of up to two lines and
 * a 48 by 72 dp cropped cover on the leading side.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.qualavan.castreader.data.model.Book

/**
 * One row of the genre list and the search results: cover, title, author.
 */
@Composable
internal fun BookListItem(book: Book, onClick: () -> Unit) {
    // supportingContent is null when there is no author, so ListItem gets no supporting slot at
    // all rather than an empty one. The cover falls back to the metadata cover when the book has
    // none.
    ListItem(
        headlineContent = { Text(book.name, maxLines = 2, overflow = TextOverflow.Ellipsis) },
        supportingContent = book.metadata?.author?.let { author -> { Text(author, maxLines = 1) } },
        leadingContent = {
            AsyncImage(
                model = book.cover ?: book.metadata?.cover,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.width(48.dp).height(72.dp).clip(RoundedCornerShape(4.dp))
            )
        },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
