/*
 * Stateless form for pasting text to listen to. The title and body values come from the caller,
 * and every edit goes back through onTitleChange or onTextChange. An error line shows whenever
 * error is non-null. Listen calls onSubmit and Cancel calls onCancel. Empty fields are not checked
 * here, so whether an empty submission is accepted is up to onSubmit.
 */
package com.qualavan.castreader.ui.screens.import_feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 文本输入：标题和正文，提交后立即播放
 */
@Composable
fun TextInputContent(
    title: String,
    text: String,
    isUploading: Boolean,
    error: String?,
    onTitleChange: (String) -> Unit,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onCancel: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Paste text", style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(
            value = title,
            onValueChange = onTitleChange,
            label = { Text("Title") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // The body field starts 6 lines tall, grows with its content up to 12 lines, and then
        // scrolls inside itself.
        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            label = { Text("Text") },
            minLines = 6,
            maxLines = 12,
            modifier = Modifier.fillMaxWidth()
        )
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onCancel) { Text("Cancel") }
            // Only Listen is disabled during an upload, which prevents a repeat submit. Cancel and
            // both fields stay active.
            Button(onClick = onSubmit, enabled = !isUploading) { Text("Listen") }
        }
    }
}
