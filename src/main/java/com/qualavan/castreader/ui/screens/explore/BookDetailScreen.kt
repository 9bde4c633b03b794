/*
 * Book detail page: loads the book for bookId through BookDetailViewModel and shows it in a
 * scrolling column. The column's Play button passes the loaded BookDetail to onStartPlayback. The
 * view model's uiState decides between content, a spinner and an error text. Detail lines are
 * built as label and value pairs, and only the pairs that have text are shown.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.qualavan.castreader.data.model.BookDetail

/**
 * 书籍详情：封面、书名、作者、简介与元数据，以及开始播放
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookDetailScreen(
    bookId: String,
    onBack: () -> Unit,
    onStartPlayback: (BookDetail) -> Unit,
    viewModel: BookDetailViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on bookId, so loading starts when the screen enters composition and again only when
    // the id changes, not on each recomposition.
    LaunchedEffect(bookId) { viewModel.loadBookDetail(bookId) }

    // Content insets are zero, so the padding passed to the content covers the top bar only, not
    // the system bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        val book = state.bookDetail
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters: a loaded book wins even while isLoading or error is set. Without a
            // book, the spinner wins over the error. If none holds, the box stays empty.
            when {
                book != null -> BookDetailContent(book) { onStartPlayback(book) }
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.error != null -> Text(
                    state.error.orEmpty(),
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.align(Alignment.Center).padding(16.dp)
                )
            }
        }
    }
}

@Composable
private fun BookDetailContent(book: BookDetail, onPlay: () -> Unit) {
    // Genre takes the book's own list before the metadata list and joins it with commas. Rating
    // appends the review count when there is one: rating 4.5 with 120 reviews gives "4.5 (120
    // reviews)". Null or blank values are dropped, so no label is shown with nothing after it.
    val metadata = book.metadata
    // Label and value of each metadata line the book has.
    val details = listOf(
        "Genre" to (book.genre ?: metadata?.genre)?.joinToString(", "),
        "Rating" to metadata?.rating?.let { rating -> "$rating" + (metadata.reviewCount?.let { " ($it reviews)" } ?: "") },
        "Publisher" to metadata?.publisher,
        "Language" to metadata?.language,
        "Published" to metadata?.date
    ).filter { !it.second.isNullOrBlank() }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        AsyncImage(
            model = book.cover ?: metadata?.cover,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.width(160.dp).clip(RoundedCornerShape(8.dp))
        )
        // The title prefers the metadata title over the book name, while the cover and author
        // prefer the book's own field over metadata.
        Text(metadata?.title ?: book.name, style = MaterialTheme.typography.headlineSmall)
        (book.author ?: metadata?.author)?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
        Button(onClick = onPlay) {
            Icon(Icons.Default.PlayArrow, contentDescription = null)
            Text("Play")
        }
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each pair prints as "label: value". The description follows without a label.
            details.forEach { (label, value) ->
                Text("$label: $value", style = MaterialTheme.typography.bodyMedium)
            }
            metadata?.description?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}
