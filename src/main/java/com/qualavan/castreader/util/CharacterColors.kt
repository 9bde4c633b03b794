package com.qualavan.castreader.util

import androidx.compose.ui.graphics.Color

/**
 * Character color mapping for dialogue display
 */
object CharacterColors {
    /**
     * Palette indexed by the speaker's initial (A..H, wrapping around)
     */
    private val palette = listOf(
        0xFFFF9933L,
        0xFF9966CCL,
        0xFF996633L,
        0xFF4DB3A6L,
        0xFF4D80CCL,
        0xFFCC6699L,
        0xFF99B34DL,
        0xFF4DB3CCL
    )

    // Narrator special color
    val narratorColor = Color(0xFFFF9500L)
    const val HIGHLIGHT_ALPHA = 0.5f

    /**
     * Get color for character by initial
     */
    fun getColor(speaker: String): Color {
        // An empty speaker uses 'A', so it gets the first palette entry.
        val initial = speaker.firstOrNull()?.uppercaseChar() ?: 'A'
        // Characters sorting below 'A', such as digits, clamp to index 0. Letters wrap modulo 8,
        // so 'c' maps to 2 and 'J' to 9 % 8 = 1.
        val index = (initial - 'A').coerceAtLeast(0)
        return Color(palette[index % palette.size])
    }

    /**
     * Get color for character by initial as an ARGB int
     */
    fun getColorInt(speaker: String): Int {
        // This uses the same index rule as getColor, so both return the same color for a speaker.
        val initial = speaker.firstOrNull()?.uppercaseChar() ?: 'A'
        val index = (initial - 'A').coerceAtLeast(0)
        // toInt keeps the low 32 bits as ARGB. Entries with alpha FF become negative ints.
        return palette[index % palette.size].toInt()
    }

    /**
     * Get highlight color (same color with 50% transparency for highlighting)
     */
    fun getHighlightColor(speaker: String?): Color {
        // A null speaker gets the narrator color.
        return if (speaker != null) {
            getColor(speaker).copy(alpha = HIGHLIGHT_ALPHA)
        } else {
            narratorColor.copy(alpha = HIGHLIGHT_ALPHA)
        }
    }

    /**
     * Get underline color (same as text)
     */
    fun getUnderlineColor(speaker: String): Color {
        return getColor(speaker)
    }

    /**
     * Get character badge background color
     */
    fun getBadgeBackgroundColor(speaker: String): Color {
        return getColor(speaker)
    }

    /**
     * Get character badge text color (white)
     */
    fun getBadgeTextColor(): Color {
        return Color.White
    }

    /**
     * Calculate contrast text color for any background
     * Returns white for dark backgrounds, black for light backgrounds
     */
    fun getContrastTextColor(backgroundColor: Color): Color {
        // Calculate relative luminance (perceived brightness)
        val r = backgroundColor.red
        val g = backgroundColor.green
        val b = backgroundColor.blue
        // Channels are in the range 0..1 and the weights sum to 1, so luminance is also 0..1.
        // Alpha is ignored. The narrator color gives about 0.64, so it gets black text.
        val luminance = (0.299 * r + 0.587 * g + 0.114 * b)

        // If luminance > 0.5, background is light -> use black text
        // If luminance <= 0.5, background is dark -> use white text
        return if (luminance > 0.5) Color.Black else Color.White
    }
}
