/*
 * Checks DialogueMatcher's four matching levels, from the whole line down to a 10-character
 * prefix, and its rule for overlapping spans. It also covers the helpers that build the avatar
 * map, filter dialogues by paragraph and parse voice codes. span cuts the covered text out of the
 * chapter using a returned position, so each assertion shows exactly which characters a level
 * marks.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.BookCharacter
import com.qualavan.castreader.data.model.Dialogue
import org.junit.Assert.assertEquals
import org.junit.Test

class DialogueMatcherTest {

    private fun span(text: String, position: DialoguePosition) = text.substring(position.start, position.end)

    @Test
    fun matchLevelsFindTheLineInTheChapter() {
        // The chapter uses curly quotes, while the first dialogue below uses straight ones. Level
        // 0 therefore only matches after quotes are normalized.
        val text = "He said \u201CStop right there. Now!\u201D and left. " +
            "She whispered: \u201CThe moonlight over the harbour is lovely\u201D at dusk. " +
            "Then: \u201CWhere is Gareth gone\u201D it ended."

        // Level 0: whole line after quote normalization, with the avatar of its speaker
        val whole = DialogueMatcher.findDialoguePositions(
            text, listOf(Dialogue("\"Stop right there. Now!\"", "m30_1", 0, "😠")), mapOf("m30_1" to "a.png")
        ).single()
        assertEquals("\u201CStop right there. Now!\u201D", span(text, whole))
        // The position carries the speaker code and emoji from the dialogue, plus the avatar
        // looked up by that speaker code.
        assertEquals(DialoguePosition(whole.start, whole.end, "m30_1", "😠", "a.png"), whole)

        // Level 1: first sentence found, span runs to the closing quote
        val firstSentence = DialogueMatcher.findDialoguePositions(
            text, listOf(Dialogue("Stop right there. Later!", "x", 0))
        ).single()
        // "Later!" fails the whole-line match, but the first sentence "Stop right there." is
        // found. The span then runs on through "Now!" to the closing quote.
        assertEquals("Stop right there. Now!\u201D", span(text, firstSentence))

        // Level 2: 20-character prefix, capped at the line length or the closing quote
        val prefix20 = DialogueMatcher.findDialoguePositions(
            text, listOf(Dialogue("The moonlight over the sea", "x", 0))
        ).single()
        // The first 20 characters, "The moonlight over t", match. The span is 26 characters long,
        // the length of the dialogue line, because the closing quote lies further on.
        assertEquals("The moonlight over the har", span(text, prefix20))

        // Level 3: 10-character prefix, line length only
        val prefix10 = DialogueMatcher.findDialoguePositions(
            text, listOf(Dialogue("Where is Gary?", "x", 0), Dialogue("Nowhere at all", "x", 0))
        ).single()
        // "Where is G" matches at level 3, and the span takes the line's 14 characters without
        // regard to quotes. "Nowhere at all" matches at no level, so it is dropped and single
        // holds.
        assertEquals("Where is Garet", span(text, prefix10))
    }

    @Test
    fun overlappingPositionsKeepTheEarlierStart() {
        val text = "abcdefghij klmnopqrst"
        val positions = DialogueMatcher.findDialoguePositions(
            text,
            listOf(Dialogue("klmnop", "b", 0), Dialogue("abcdefgh", "a", 0), Dialogue("efghij k", "c", 0), Dialogue("ij", "d", 0))
        )
        // Sorted by start: a 0–8, c 4–12, d 8–10, b 11–17. c starts inside a and is dropped. d
        // starts exactly at a's exclusive end and is kept, and b starts after d ends.
        assertEquals(listOf("a", "d", "b"), positions.map { it.speaker })
    }

    @Test
    fun avatarMapParagraphFilterAndVoiceCodes() {
        val characters = listOf(
            BookCharacter(charCode = "m30_1", avatarUrl = "old.png"),
            BookCharacter(charCode = "f20_1", avatarUrl = null),
            BookCharacter(charCode = "m30_1", avatarUrl = "new.png")
        )
        // The later entry for a repeated charCode wins, and a character with a null avatar adds no
        // entry.
        assertEquals(mapOf("m30_1" to "new.png"), DialogueMatcher.buildAvatarMap(characters))
        assertEquals(emptyMap<String, String>(), DialogueMatcher.buildAvatarMap(null))

        val dialogues = listOf(Dialogue("a", "x", 1), Dialogue("b", "y", 2), Dialogue("c", "z", 1))
        // Dialogues are filtered by their paragraph index and keep their original order.
        assertEquals(listOf("a", "c"), DialogueMatcher.getDialoguesForParagraph(1, dialogues).map { it.text })
        assertEquals(false, DialogueMatcher.hasDialogues(3, dialogues))

        // Leading space is ignored, the letter gives the gender, and the digits before the
        // underscore give the age.
        assertEquals("F" to 28, DialogueMatcher.parseVoiceCodeToGenderAge(" F28_2"))
        // An age that does not parse falls back to 30 but keeps the parsed gender.
        assertEquals("F" to 30, DialogueMatcher.parseVoiceCodeToGenderAge("f99999999999"))
        // Null, empty text, a word and an unknown letter all fall back to M and 30.
        listOf(null, "", "narrator", "x12").forEach {
            assertEquals("M" to 30, DialogueMatcher.parseVoiceCodeToGenderAge(it))
        }
    }
}
