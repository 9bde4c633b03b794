/*
 * Stateless menu of the three import choices together with upload feedback. The caller supplies
 * the uploading flag, a progress fraction and an optional error, and it receives each click back.
 * While uploading, all three options ignore taps, and a progress bar and a percentage line appear.
 * The error row with its Dismiss button depends only on error, so it can show at the same time as
 * the progress.
 */
package com.qualavan.castreader.ui.screens.import_feature

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * 导入选项：文件、文本、图片；上传中显示进度，出错时显示错误
 */
@Composable
fun ImportOptionsContent(
    isUploading: Boolean,
    uploadProgress: Float,
    error: String?,
    onPdfClick: () -> Unit,
    onTextClick: () -> Unit,
    onImageClick: () -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text("Import", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp))
        // Passing !isUploading to every option means a second pick cannot start while an upload
        // runs.
        ImportOption(Icons.Filled.Description, "File", "PDF, EPUB, TXT or DOCX", !isUploading, onPdfClick)
        ImportOption(Icons.Filled.TextFields, "Text", "Type or paste a text to listen to", !isUploading, onTextClick)
        ImportOption(Icons.Filled.Image, "Image", "A photo or scan of a page", !isUploading, onImageClick)

        if (isUploading) {
            // uploadProgress is read as a fraction from 0 to 1, which the indicator draws
            // directly.
            LinearProgressIndicator(
                progress = { uploadProgress },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)
            )
            // toInt truncates, so 0.456 shows 45% and 0.999 shows 99%. Only exactly 1.0 shows
            // 100%.
            Text(
                "Uploading… ${(uploadProgress * 100).toInt()}%",
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
        }

        // The error text takes the row's free width so the Dismiss button stays visible at the
        // end.
        if (error != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                // Dismiss only calls onDismiss; what it clears or closes is decided by the caller.
                TextButton(onClick = onDismiss) { Text("Dismiss") }
            }
        }
    }
}

/**
 * A list row with an icon, a title and a description. enabled gates only the click handler on the
 * modifier, while ListItem itself gets no enabled flag.
 */
@Composable
private fun ImportOption(
    icon: ImageVector,
    title: String,
    description: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick)
    )
}
