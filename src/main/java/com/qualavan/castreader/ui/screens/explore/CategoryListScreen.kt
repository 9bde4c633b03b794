/*
 * Paged book list for one genre. The first load goes through CategoryListViewModel, and the book
 * rows, an error row and a loading spinner follow from its uiState. Rows are keyed by book uid, so
 * rows already shown keep their state as new pages are appended.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.qualavan.castreader.data.model.Book

/**
 * 分类书籍列表：分页加载，滚动到末尾附近时请求下一页
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryListScreen(
    genre: String,
    onBack: () -> Unit,
    onBookClick: (Book) -> Unit,
    viewModel: CategoryListViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on genre, so loading starts when the screen enters composition and again only when the
    // genre changes, not on every recomposition.
    LaunchedEffect(genre) { viewModel.loadBooks(genre) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(genre) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // uid keys must be unique across all pages, since LazyColumn throws on a repeated key.
            itemsIndexed(state.books, key = { _, book -> book.uid }) { index, book ->
                // The last three rows ask for the next page when shown, once per page; the view
                // model ignores the call while a page loads or after the last one.
                if (index >= state.books.size - 3) {
                    // With 20 books, rows 17, 18 and 19 qualify. In a shown row the effect runs
                    // again only after the list size changes.
                    LaunchedEffect(state.books.size) { viewModel.loadMore() }
                }
                BookListItem(book) { onBookClick(book) }
            }
            // The error row comes after the loaded rows, so books already fetched stay on screen
            // when a later page fails.
            state.error?.let { error ->
                item { Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            }
            // The spinner is the last item, below the rows, both on the first load and on later
            // pages.
            if (state.isLoading) {
                item {
                    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }
}
