/*
 * Draws one library document as a clickable card, in three parts. First, a fixed-size thumbnail
 * slot holds an image or a fallback icon. Next comes the name with an optional word count. Last, a
 * status chip appears whenever processing is not COMPLETED. The chip uses the error container
 * colour for FAILED and the secondary container colour for every other unfinished status.
 */
package com.qualavan.castreader.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.ProcessingStatus

/**
 * 书架文档卡片：缩略图、名称、字数；未完成的文档显示处理状态
 */
@Composable
fun DocumentCard(document: Document, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box fixes a 48x64 frame with rounded corners, so the icon and the image share
            // the same size and shape. The background fills the frame behind the icon and behind
            // an image that has not loaded yet.
            Box(
                modifier = Modifier
                    .size(width = 48.dp, height = 64.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // isNullOrBlank covers null, the empty string and whitespace. Any other string is
                // handed to AsyncImage as the image model.
                if (document.thumbnail.isNullOrBlank()) {
                    Icon(Icons.Filled.Description, contentDescription = null)
                } else {
                    // Crop fills the whole frame and trims the edges when the image's aspect ratio
                    // differs from 48x64.
                    AsyncImage(
                        model = document.thumbnail,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(width = 48.dp, height = 64.dp)
                    )
                }
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Names are limited to two lines with an ellipsis so that every card keeps a
                // bounded height.
                Text(
                    document.name,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The line is skipped only when wordCount is null, so a count of 0 still shows "0
                // words".
                document.wordCount?.let {
                    Text("$it words", style = MaterialTheme.typography.bodySmall)
                }
            }
            // Every status other than COMPLETED gets a chip, including FAILED, which uses the
            // error container colour.
            if (document.status != ProcessingStatus.COMPLETED) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = if (document.status == ProcessingStatus.FAILED) MaterialTheme.colorScheme.errorContainer
                    else MaterialTheme.colorScheme.secondaryContainer
                ) {
                    // The chip text is taken from the status's displayText.
                    Text(
                        document.status.displayText,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
        }
    }
}
