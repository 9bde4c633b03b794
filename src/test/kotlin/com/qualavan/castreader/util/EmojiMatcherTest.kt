/*
 * Tests how EmojiMatcher picks an emoji for a spoken line. It first tries text matches against the
 * dialogues of the same paragraph and speaker: normalized equality, containment, then a shared
 * 10-character prefix. When nothing matches, a cursor kept per paragraph and speaker hands out the
 * next emoji in list order. One matcher instance keeps those cursors across calls until
 * resetForParagraph or resetAll.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.Dialogue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EmojiMatcherTest {

    /**
     * Anna has three lines in paragraph 0 and one in paragraph 1, and Ben has one in paragraph 0.
     * The cursor tests below rely on these counts.
     */
    private val dialogues = listOf(
        Dialogue("\u201CHello there, my friend\u201D", "anna", 0, "😀"),
        Dialogue("I will never forgive you for this", "anna", 0, "😠"),
        Dialogue("We walked along the shore until night came", "anna", 0, "🌙"),
        Dialogue("Yes", "ben", 0, "👍"),
        Dialogue("Elsewhere entirely", "anna", 1, "🙂")
    )

    @Test
    fun textStrategiesPickTheMatchingLine() {
        val matcher = EmojiMatcher()
        // exact after lowercasing, quote and whitespace normalization
        assertEquals("😀", matcher.getEmojiForDialogue(0, "anna", "\"hello  there, my FRIEND\"", dialogues))
        // one text contains the other
        assertEquals("😠", matcher.getEmojiForDialogue(0, "anna", "never forgive you", dialogues))
        // first 10 characters
        assertEquals("🌙", matcher.getEmojiForDialogue(0, "anna", "We walked along a road", dialogues))
        // only lines of this paragraph and speaker count
        assertEquals("👍", matcher.getEmojiForDialogue(0, "ben", "yes", dialogues))
        // Paragraph 2 has no dialogues, and a null list also gives null.
        assertNull(matcher.getEmojiForDialogue(2, "anna", "anything", dialogues))
        assertNull(matcher.getEmojiForDialogue(0, "anna", "anything", null))
    }

    @Test
    fun unmatchedTextTakesTheNextEmojiInOrderUntilReset() {
        val matcher = EmojiMatcher()
        // "zzz" matches no text, so each call takes the next of Anna's paragraph 0 emojis in
        // order.
        assertEquals("😀", matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        assertEquals("😠", matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        // a text match moves the order past the matched line
        assertEquals("😀", matcher.getEmojiForDialogue(0, "anna", "hello there, my friend", dialogues))
        // The cursor stood after the shore line before the match. After matching the first line it
        // restarts at the second line, not at the third.
        assertEquals("😠", matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        assertEquals("🌙", matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        // All three of Anna's paragraph 0 lines are used up, so null is returned.
        assertNull(matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        // state is per paragraph and speaker
        assertEquals("🙂", matcher.getEmojiForDialogue(1, "anna", "zzz", dialogues))

        matcher.resetForParagraph(0)
        assertEquals("😀", matcher.getEmojiForDialogue(0, "anna", "zzz", dialogues))
        // Only paragraph 0's cursor was reset. Paragraph 1's single line stays used, so null comes
        // back until resetAll.
        assertNull(matcher.getEmojiForDialogue(1, "anna", "zzz", dialogues))
        matcher.resetAll()
        assertEquals("🙂", matcher.getEmojiForDialogue(1, "anna", "zzz", dialogues))
    }
}
