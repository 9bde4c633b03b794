/*
 * Stateless mini player bar that slides in and out with visible. It shows a clamped progress line,
 * the cover, the book title, the current paragraph on one line and a play/pause control. A tap
 * anywhere on the surface calls onClick, and the play/pause button reports through its own
 * callback.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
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

/**
 * 迷你播放器：离开播放页后显示当前内容，可播放/暂停，点击回到播放页
 */
@Composable
fun AnimatedMiniPlayer(
    visible: Boolean,
    bookTitle: String,
    coverUrl: String?,
    currentParagraph: String,
    isPlaying: Boolean,
    isLoadingTTS: Boolean,
    progress: Float,
    onPlayPauseClick: () -> Unit,
    onClick: () -> Unit
) {
    // Expanding and shrinking animate the bar's height, so content next to it shifts smoothly
    // rather than jumping.
    AnimatedVisibility(visible = visible, enter = expandVertically(), exit = shrinkVertically()) {
        // onClickLabel gives accessibility services a name for the tap action on the whole bar.
        Surface(tonalElevation = 3.dp, modifier = Modifier.fillMaxWidth().clickable(onClickLabel = "Open player", onClick = onClick)) {
            Column {
                // Progress is clamped before drawing, so -0.2 draws as 0 and 1.3 draws as a full
                // bar.
                LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clip rounds the 40dp square, and Crop fills it whatever the cover's
                    // shape.
                    AsyncImage(
                        model = coverUrl,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the two text lines the width left over, so the play/pause
                    // button always keeps its place at the end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(bookTitle, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(
                            currentParagraph,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // isLoadingTTS is passed through with isPlaying, so the button can reflect a
                    // pending speech load as well as the play state.
                    PlayPauseButton(isPlaying, isLoadingTTS, onPlayPauseClick)
                }
            }
        }
    }
}
