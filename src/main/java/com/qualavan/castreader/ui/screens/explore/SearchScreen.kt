/*
 * Search page bound to SearchViewModel. Each keystroke goes to updateQuery, and the field shows
 * state.query back. A search runs only when the keyboard's search action fires, which also hides
 * the keyboard. Results fill a LazyColumn keyed by book uid, and a row for which shouldLoadMore is
 * true starts a next-page load from an effect. Spinners cover the first load and the paging, and
 * one message row covers errors and empty results.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.qualavan.castreader.data.model.Book

/**
 * 搜索页：输入关键词，键盘搜索键提交；结果接近末尾时加载下一页
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onBookClick: (Book) -> Unit,
    viewModel: SearchViewModel = hiltViewModel()
) {
    // Delegation reads the current value at each use, so the keyboard action and the row lambdas
    // all see the latest state.
    val state by viewModel.uiState.collectAsState()
    // The controller can be null when no software keyboard is available, hence the safe call when
    // hiding it.
    val keyboard = LocalSoftwareKeyboardController.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TextField(
                        value = state.query,
                        onValueChange = viewModel::updateQuery,
                        placeholder = { Text("Search books") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            keyboard?.hide()
                            viewModel.search()
                        }),
                        modifier = Modifier.fillMaxWidth()
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        val message = when {
            // While loading, no message shows, so an old error or "No books found" never sits
            // under the spinner.
            state.isLoading -> null
            // An error wins over the empty-result text, even when the result list is also empty.
            state.error != null -> state.error
            // hasSearched tells apart an empty list before any search (no text) from a search that
            // found nothing.
            state.hasSearched && state.results.isEmpty() -> "No books found"
            else -> null
        }
        // Rows go in this order: first-load spinner, message, results, paging spinner.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (state.isLoading) {
                item { Spinner() }
            }
            message?.let {
                item {
                    Text(
                        it,
                        color = if (state.error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }
            // The uid key keeps row identity when pages are appended. LazyColumn requires unique
            // keys, so a uid must not appear twice across the loaded pages.
            itemsIndexed(state.results, key = { _, book -> book.uid }) { index, book ->
                if (viewModel.shouldLoadMore(index)) {
                    // The key is the result count, so a row that qualifies calls loadMore once per
                    // list size. For example, if shouldLoadMore(18) is true with 20 results, row
                    // 18 calls loadMore once. It fires again only if the list size changes and row
                    // 18 still qualifies and is still composed.
                    LaunchedEffect(state.results.size) { viewModel.loadMore() }
                }
                BookListItem(book) { onBookClick(book) }
            }
            // The paging spinner goes after the last result, where the new page will appear.
            if (state.isLoadingMore) {
                item { Spinner() }
            }
        }
    }
}

/**
 * Centred, full-width progress indicator with padding, shared by the first-load and paging rows.
 */
@Composable
private fun Spinner() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
