/*
 * Renders a passage with speaker badges placed before dialogue spans, colored underlines under
 * those spans, and a rounded highlight behind the word being spoken. The current word index is
 * resolved against the audio segments' timestamps to get a speaker and a source-text range. The
 * text is then rebuilt as an AnnotatedString with inline badge placeholders, and the range is
 * shifted by the placeholder text those badges add. Badges read the playing speaker's emoji and
 * the click handler through composition locals, so the remembered inline content never captures
 * them. The highlight is painted in drawBehind from the TextLayoutResult stored by onTextLayout,
 * so nothing is highlighted until layout has reported once.
 */
package com.qualavan.castreader.ui.components

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.qualavan.castreader.data.model.AudioSegment
import com.qualavan.castreader.util.COSImageSize
import com.qualavan.castreader.util.CharacterColors
import com.qualavan.castreader.util.DialoguePosition

private const val TAG = "DialogueHighlightedText"

/**
 * Badge lambdas live inside the remembered inline-content map, and that map is not keyed on the
 * emoji. Reading speaker and emoji through this local lets badges update as playback moves without
 * rebuilding the map.
 */
private val LocalEmojiState = compositionLocalOf { EmojiState() }
/**
 * With the null default, tapping a badge does nothing unless a handler is provided.
 */
private val LocalBadgeClickHandler = compositionLocalOf<((String) -> Unit)?> { null }

/**
 * currentWordIndex counts words across every segment's timestamps in list order, and -1 means no
 * current word; dialoguePositions use offsets into the unmodified text.
 */
@Composable
fun DialogueHighlightedText(
    text: String,
    dialoguePositions: List<DialoguePosition>,
    audioSegments: List<AudioSegment> = emptyList(),
    currentWordIndex: Int = -1,
    currentSpeaker: String? = null,
    currentEmoji: String? = null,
    isPlaying: Boolean = false,
    showBadges: Boolean = true,
    showUnderlines: Boolean = true,
    label: String = "",
    onBadgeClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current
) {
    // Use emoji state with speaker identification - only pass speaker when playing
    val emojiState = EmojiState(
        speaker = if (isPlaying) currentSpeaker else null,
        emoji = currentEmoji
    )

    Log.d(TAG, "DialogueHighlightedText: isPlaying=$isPlaying, currentSpeaker=$currentSpeaker, currentEmoji=$currentEmoji, emojiState.speaker=${emojiState.speaker}")

    // Determine the current speaker from audioSegments based on currentWordIndex
    val indexSpeaker: String? = remember(audioSegments, currentWordIndex) {
        // Walks the timestamps as one flat list. For example, with segment A holding 3 words and B
        // holding 2, index 4 resolves to B. An index past the last word leaves the speaker null.
        var speakerAtIndex: String? = null
        if (currentWordIndex >= 0) {
            var currentIndex = 0
            outer@ for (segment in audioSegments) {
                for (timestamp in segment.timestamps) {
                    if (currentIndex == currentWordIndex) {
                        speakerAtIndex = segment.speaker
                        break@outer
                    }
                    currentIndex++
                }
            }
        }
        speakerAtIndex
    }
    
    // Find the word at currentWordIndex using accumulated char position
    val highlightRange = remember(text, audioSegments, currentWordIndex) {
        findWordByAccumulatedPosition(text, audioSegments, currentWordIndex)
    }
    
    // Build text with badges and determine highlight position
    val (annotatedString, inlineContentMap, adjustedHighlightRange) = remember(text, dialoguePositions, showBadges, showUnderlines, highlightRange, indexSpeaker) {
        // Keyed on the highlight range, so the string and badge map are rebuilt on every word
        // advance, because the shifted range is computed in the same pass.
        buildTextWithBadgesAndHighlight(text, dialoguePositions, showBadges, showUnderlines, highlightRange, indexSpeaker)
    }
    
    // Determine highlight color based on current speaker from index
    val highlightColor = remember(indexSpeaker, highlightRange, dialoguePositions) {
        // The range is still in source-text offsets here, which is why it can be compared directly
        // against dialoguePositions. If no segment speaker is known, the span containing the
        // word's first character decides the color, and otherwise the narrator color is used at
        // half alpha.
        when {
            highlightRange == null -> Color.Transparent
            indexSpeaker == null -> {
                // Try to find speaker from dialoguePositions
                val position = dialoguePositions.find { 
                    val pos = highlightRange.first
                    pos >= it.start && pos < it.end
                }
                if (position != null) {
                    CharacterColors.getHighlightColor(position.speaker)
                } else {
                    CharacterColors.narratorColor.copy(alpha = 0.5f)
                }
            }
            else -> CharacterColors.getHighlightColor(indexSpeaker)
        }
    }
    
    // Get text layout result for drawing highlight at exact word position
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    
    // Both locals must wrap the Text, because badge content is composed inside it and reads them
    // there.
    CompositionLocalProvider(
        LocalEmojiState provides emojiState,
        LocalBadgeClickHandler provides onBadgeClick
    ) {
        Text(
            text = annotatedString,
            modifier = modifier.drawBehind {
                // Stops quietly on the first frames, before layout has reported, and whenever
                // there is no word to mark.
                val layoutResult = textLayoutResult ?: return@drawBehind
                val range = adjustedHighlightRange ?: return@drawBehind
                
                // Check if highlight range is valid
                if (range.first < 0 || range.last > layoutResult.layoutInput.text.length || range.first >= range.last) {
                    // range.last is treated as an exclusive end throughout, so an empty range or
                    // one past the laid-out text is skipped rather than passed to getPathForRange.
                    return@drawBehind
                }
                
                // Use layoutResult.getPathForRange to get the exact path for the word
                val path = layoutResult.getPathForRange(range.first, range.last)
                // If a word wraps across lines, these bounds cover the whole box spanning both
                // line pieces.
                val bounds = path.getBounds()
                
                // Add small horizontal padding around the highlight
                val padding = 2.dp.toPx()
                // Padding is added only horizontally; the height stays the glyph box of the word.
                val highlightTopLeft = androidx.compose.ui.geometry.Offset(
                    bounds.left - padding,
                    bounds.top
                )
                val highlightSize = androidx.compose.ui.geometry.Size(
                    bounds.width + padding * 2,
                    bounds.height
                )
                
                // Drawing happens behind the content, so the glyphs stay painted on top of the
                // highlight.
                drawRoundRect(
                    color = highlightColor,
                    topLeft = highlightTopLeft,
                    size = highlightSize,
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx())
                )
            },
            inlineContent = inlineContentMap,
            onTextLayout = { textLayoutResult = it },
            style = style
        )
    }
}

/**
 * Find a word in the text using its accumulated character position from audioSegments.
 * Falls back to the first occurrence in the text if no match is found near that position.
 * Returns the range of the found word, or null if not found.
 */
private fun findWordByAccumulatedPosition(
    text: String,
    audioSegments: List<AudioSegment>,
    currentWordIndex: Int
): IntRange? {
    // Returns null when there is no current word or no segments to count words in.
    if (currentWordIndex < 0 || audioSegments.isEmpty()) return null
    
    val textLower = text.lowercase()
    
    // Reconstruct the word sequence from audioSegments
    // But map each word to approximate position based on accumulated length
    var accumulatedPos = 0
    // accumulatedPos estimates the word's offset as if all words were joined by single spaces.
    // With words "Hello", "there", "friend", index 2 gives 6 + 6 = 12.
    var wordIndex = 0
    var targetWord: String? = null
    
    for (segment in audioSegments) {
        for (timestamp in segment.timestamps) {
            if (wordIndex == currentWordIndex) {
                targetWord = timestamp.word
                // This break leaves only the inner loop; the check after it ends the outer one.
                break
            }
            accumulatedPos += timestamp.word.length + 1  // +1 for space
            wordIndex++
        }
        if (targetWord != null) break
    }
    
    if (targetWord == null) return null
    
    // Clean the target word (remove punctuation for matching)
    val cleanTarget = targetWord.lowercase().replace(Regex("""^[.,!?;:"'—]+|[.,!?;:"'—]+$"""), "")
    // A word made only of punctuation has nothing to match and yields no highlight.
    if (cleanTarget.isBlank()) return null
    
    // Search for the word starting near the accumulated position
    // Allow some tolerance for position mismatch
    val searchStart = maxOf(0, accumulatedPos - 30)
    
    // Find start and end at word boundaries; range.last holds the exclusive end offset
    var idx = textLower.indexOf(cleanTarget, searchStart)
    // Searching starts 30 characters before the estimate to absorb drift: an estimate of 100
    // searches from 70, and one of 12 searches from 0.
    while (idx >= 0) {
        // Both neighbours must be non-alphanumeric, so "he" is rejected inside "the" because it is
        // preceded by 't'.
        val beforeOk = idx == 0 || !textLower[idx - 1].isLetterOrDigit()
        val afterOk = idx + cleanTarget.length >= textLower.length || !textLower[idx + cleanTarget.length].isLetterOrDigit()
        if (beforeOk && afterOk) {
            // The range ends one past the word: "there" at 6 gives 6..11, covering characters 6
            // through 10, which is the exclusive end the drawing code expects.
            return idx..(idx + cleanTarget.length)
        }
        // Advancing by one rather than by the word length still finds matches that overlap a
        // rejected one.
        idx = textLower.indexOf(cleanTarget, idx + 1)
    }
    
    // Fallback: search from beginning if not found after searchStart
    idx = textLower.indexOf(cleanTarget)
    if (idx >= 0) {
        return idx..(idx + cleanTarget.length)
    }
    
    return null
}

/**
 * Returns the built string, its badge content map keyed by the placeholder ids, and the highlight
 * range shifted into built-string offsets.
 */
private fun buildTextWithBadgesAndHighlight(
    text: String,
    dialoguePositions: List<DialoguePosition>,
    showBadges: Boolean,
    showUnderlines: Boolean,
    highlightRange: IntRange?,
    highlightSpeaker: String?
): Triple<androidx.compose.ui.text.AnnotatedString, Map<String, InlineTextContent>, IntRange?> {
    val inlineContentMap = mutableMapOf<String, InlineTextContent>()

    // Sort positions by start position
    val sortedPositions = dialoguePositions.sortedBy { it.start }

    data class BadgeInsert(val position: Int, val speaker: String, val avatarUrl: String?, val emoji: String?)

    val allEmojiInserts = mutableListOf<BadgeInsert>()

    var lastSpeaker: String? = null
    var gapAfterLast = false

    // A badge goes at a span's start when its speaker differs from the previous span or plain text
    // separates the two. A[0,10] then A[10,20] gets one badge; A[0,10] then A[15,20] gets two. The
    // first span always gets one when badges are shown.
    for (pos in sortedPositions) {
        if (showBadges && (pos.speaker != lastSpeaker || gapAfterLast)) {
            allEmojiInserts.add(BadgeInsert(pos.start, pos.speaker, pos.avatarUrl, pos.emoji))
        }
        lastSpeaker = pos.speaker

        // The gap is measured to the next span in start order; adjacent or overlapping spans leave
        // it false.
        val nextPos = sortedPositions.getOrNull(sortedPositions.indexOf(pos) + 1)
        gapAfterLast = nextPos != null && nextPos.start > pos.end
    }

    val annotatedStringBuilder = androidx.compose.ui.text.AnnotatedString.Builder()
    var inlineContentIndex = 0
    var currentInsertIdx = 0

    // sortedBy is stable, so badges at the same position keep the order in which they were added.
    val sortedAllInserts = allEmojiInserts.map { it to it.position }.sortedBy { it.second }

    for (i in 0 until text.length) {
        // Inserts whose position equals i are emitted before character i, and the while loop
        // handles several at one position.
        while (currentInsertIdx < sortedAllInserts.size && sortedAllInserts[currentInsertIdx].first.position == i) {
            val insert = sortedAllInserts[currentInsertIdx].first

            val key = "badge_$inlineContentIndex"
            // The alternate text "[speaker]" occupies speaker.length + 2 characters of the built
            // string, which is why every offset below adds that amount per earlier badge.
            annotatedStringBuilder.appendInlineContent(key, "[${insert.speaker}]")
            inlineContentMap[key] = InlineTextContent(
                placeholder = Placeholder(
                    width = 32.sp,
                    height = 28.sp,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                // The content lambda ignores the alternate text and draws the badge from the
                // captured insert.
                BadgeWithEmoji(
                    speaker = insert.speaker,
                    avatarUrl = insert.avatarUrl
                )
            }

            currentInsertIdx++
            inlineContentIndex++
        }

        annotatedStringBuilder.append(text[i])
    }

    // Inserts at or beyond the text length, for example a span starting at the very end, are
    // appended after the last character.
    while (currentInsertIdx < sortedAllInserts.size) {
        val insert = sortedAllInserts[currentInsertIdx].first

        val key = "badge_$inlineContentIndex"
        annotatedStringBuilder.appendInlineContent(key, "[${insert.speaker}]")
        inlineContentMap[key] = InlineTextContent(
            placeholder = Placeholder(
                width = 32.sp,
                height = 28.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            BadgeWithEmoji(
                speaker = insert.speaker,
                avatarUrl = insert.avatarUrl
            )
        }

        currentInsertIdx++
        inlineContentIndex++
    }
    
    if (showUnderlines) {
        for (pos in sortedPositions) {
            // A badge at pos.start sits before the span's first character, so it counts for the
            // start; a badge at pos.end sits after the span, so the end counts only badges
            // strictly before it.
            // Source offsets are turned into built-string offsets by adding the alternate text
            // length (speaker name plus two brackets) of each earlier badge.
            val startOffset = allEmojiInserts.filter { it.position <= pos.start }.sumOf { it.speaker.length + 2 }
            val endOffset = allEmojiInserts.filter { it.position < pos.end }.sumOf { it.speaker.length + 2 }

            // For example, with "[Ann]" (5 chars) at 0 and "[Bo]" (4 chars) at 20, a span [20,30]
            // maps to 29..39.
            val startClamped = (pos.start + startOffset).coerceIn(0, annotatedStringBuilder.length)
            val endClamped = (pos.end + endOffset).coerceIn(startClamped, annotatedStringBuilder.length)
            
            // Spans that become empty after clamping get no underline.
            if (endClamped > startClamped) {
                annotatedStringBuilder.addStyle(
                    style = SpanStyle(
                        color = CharacterColors.getUnderlineColor(pos.speaker),
                        textDecoration = TextDecoration.Underline
                    ),
                    start = startClamped,
                    end = endClamped
                )
            }
        }
    }

    val annotatedString = annotatedStringBuilder.toAnnotatedString()

    // The same offset is added to both ends, which holds while no badge sits strictly inside the
    // word. For example, word 6..11 after a "[Ann]" badge at 0 becomes 11..16.
    val adjustedHighlightRange = highlightRange?.let { range ->
        val offset = allEmojiInserts.filter { it.position <= range.first }.sumOf { it.speaker.length + 2 }
        IntRange(range.first + offset, range.last + offset)
    }
    
    return Triple(annotatedString, inlineContentMap, adjustedHighlightRange)
}

@Composable
private fun BadgeWithEmoji(
    speaker: String,
    avatarUrl: String?
) {
    val emojiState = LocalEmojiState.current
    val onBadgeClick = LocalBadgeClickHandler.current
    // The emoji shows only for the badge whose speaker equals the playing speaker, which the
    // caller sets only while playing, and only when the emoji is non-empty.
    val showEmoji = emojiState.speaker != null && emojiState.speaker == speaker && !emojiState.emoji.isNullOrEmpty()

    Log.d(TAG, "BadgeWithEmoji: speaker=$speaker, emojiState.speaker=${emojiState.speaker}, emoji=${emojiState.emoji}, showEmoji=$showEmoji")

    val interactionSource = remember { MutableInteractionSource() }
    // Remembered per handler and speaker so clickable receives the same lambda across
    // recompositions. The trailing Unit makes the lambda's type () -> Unit despite the nullable
    // invoke.
    val handleBadgeClick = remember(onBadgeClick, speaker) {
        {
            onBadgeClick?.invoke(speaker)
            Unit
        }
    }

    // indication = null removes the press ripple from the badge.
    Box(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = handleBadgeClick
        ),
        contentAlignment = Alignment.Center
    ) {
        CharacterBadge(
            charCode = speaker,
            imageId = avatarUrl,
            size = BadgeSize.MD,
            imageSize = COSImageSize.SMALL
        )

        // The explicit null check lets the Text below take the emoji as a non-null String, which
        // showEmoji alone does not prove to the compiler.
        if (showEmoji && emojiState.emoji != null) {
            // The offset is in pixels and lifts the bubble 100px above the badge's top center;
            // disabling clipping lets it extend past the window edge.
            Popup(
                alignment = Alignment.TopCenter,
                offset = IntOffset(0, -100),
                properties = PopupProperties(
                    clippingEnabled = false
                )
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .shadow(4.dp, RoundedCornerShape(12.dp))
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = emojiState.emoji,
                            fontSize = 20.sp
                        )
                    }
                    // Draws a small white pointer under the bubble: a triangle with its base along
                    // the top edge and its tip at the bottom center.
                    Canvas(
                        modifier = Modifier.size(10.dp, 6.dp)
                    ) {
                        val path = Path()
                        path.moveTo(size.width / 2, size.height)
                        path.lineTo(0f, 0f)
                        path.lineTo(size.width, 0f)
                        path.close()
                        drawPath(path, Color.White)
                    }
                }
            }
        }
    }
}
