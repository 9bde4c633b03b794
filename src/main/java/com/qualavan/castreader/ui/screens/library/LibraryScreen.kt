/*
 * Library screen for the visitor's documents, backed by LibraryViewModel. It reloads with
 * refresh=true on every resume and on every pull, and PullToRefreshBox shows its indicator
 * whenever isLoading is true, including loads it did not start. Rows are built by
 * LibraryDocumentItem and open a document through onOpenInPlayer. When the list is empty, a single
 * row shows either the load error or a placeholder.
 */
package com.qualavan.castreader.ui.screens.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.qualavan.castreader.data.model.Document

/**
 * 书架：当前访客的文档列表；每次进入或回到前台时刷新，以显示刚上传的文档
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(
    onOpenInPlayer: (Document) -> Unit,
    onImportClick: () -> Unit,
    viewModel: LibraryViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    // ON_RESUME also fires on the first appearance, right after the view model's init load. If a
    // cached list exists, init shows it and this call then fetches fresh data. If no cache exists,
    // init is already loading and this call returns at its isLoading check.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadDocuments(refresh = true)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Library") },
                actions = {
                    IconButton(onClick = onImportClick) {
                        Icon(Icons.Filled.Add, contentDescription = "Import")
                    }
                }
            )
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading,
            onRefresh = { viewModel.loadDocuments(refresh = true) },
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            // The list is read once, so the key, the content type and the item content all index
            // the same snapshot.
            val documents = uiState.documents
            val documentItem = LibraryDocumentItem(documents, onOpenInPlayer)
            // The list stays scrollable when empty, so a pull refreshes it too.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The error text appears only while the list is empty. When documents are present,
                // an error from a later refresh is not shown in this list.
                if (documents.isEmpty()) {
                    item {
                        Text(
                            uiState.error ?: "No documents yet",
                            color = if (uiState.error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.fillParentMaxWidth().padding(vertical = 48.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // The document id is the key, and LazyColumn requires keys to be unique. The
                // content type is worked out per index from the same documents list.
                items(
                    count = documents.size,
                    key = { documents[it].id },
                    contentType = LibraryItemContentType(documents, LibraryNoContentType),
                    itemContent = { index -> documentItem(this, index) }
                )
            }
        }
    }
}
