/*
 * Draws one relation entry of a lazy list. The item at the given index is read as two character
 * codes and a category. Each code is matched against the main characters, and both the codes and
 * the matches are shown on a full-width rounded surface.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualavan.castreader.data.model.BookCharacter

class RelationTabItemContent(
    private val items: List<Any?>,
    private val mainCharacters: List<BookCharacter>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each item must be a Triple, or this cast fails; its parts are read as first code, second
        // code, category.
        val (charCode1, charCode2, category) = items[index] as Triple<String, String, String>
        // The result is null when no main character has this code, but the raw code is still
        // passed on for display.
        val char1 = mainCharacters.find { it.charCode == charCode1 }
        val char2 = mainCharacters.find { it.charCode == charCode2 }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            RelationCardContent(
                charCode1 = charCode1,
                char1 = char1,
                category = category,
                charCode2 = charCode2,
                char2 = char2
            )
        }
    }
}
