/*
 * Shows one genre as a clickable card of fixed height, with its name on one line and its book
 * count below.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.qualavan.castreader.data.model.Genre

/**
 * 分类卡片：分类名与书籍数量
 */
@Composable
fun GenreCard(genre: Genre, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().height(56.dp)) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            // The 56dp card height has room for one name line plus the count line. Long names are
            // cut with an ellipsis instead of growing the card.
            Text(genre.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("${genre.count} books", style = MaterialTheme.typography.bodySmall)
        }
    }
}
