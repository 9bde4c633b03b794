/*
 * Shows how many characters are not narrators: for three characters with one narrator it shows
 * "2", for an empty list "0".
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.qualavan.castreader.data.model.BookCharacter

@Composable
internal fun RowScope.NonNarratorCountBadge(characters: List<BookCharacter>) {
    Text(characters.count { !it.isNarrator }.toString())
}
