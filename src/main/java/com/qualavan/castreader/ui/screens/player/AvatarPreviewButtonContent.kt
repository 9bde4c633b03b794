/*
 * Fills a row with an 18 dp refresh icon, a 4 dp gap and a label chosen from the character's
 * avatar state.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.qualavan.castreader.data.model.BookCharacter

@Composable
internal fun RowScope.AvatarPreviewButtonContent(character: BookCharacter) {
    Icon(Icons.Default.Refresh, null, Modifier.size(18.dp))
    Spacer(Modifier.width(4.dp))
    // A character whose avatarUrl is null shows "Generate"; one with any URL shows "Regenerate".
    Text(if (character.avatarUrl != null) "Regenerate" else "Generate")
}
