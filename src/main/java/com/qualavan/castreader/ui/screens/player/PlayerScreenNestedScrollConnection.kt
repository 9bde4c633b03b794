/*
 * Lets the view model notice when the user drags the player list, while leaving the scroll itself
 * untouched.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/** Reports user-driven scrolling to the view model without consuming any scroll. */
internal class PlayerScreenNestedScrollConnection(
    private val viewModel: PlayerViewModel
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (source == NestedScrollSource.UserInput) {
            viewModel.onUserScroll()
        }
        // Returning zero consumes nothing before the list scrolls, so the list still receives the
        // full delta.
        return Offset.Zero
    }
}
