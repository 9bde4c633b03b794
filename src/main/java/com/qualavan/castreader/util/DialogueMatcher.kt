/*
 * Locates each dialogue line inside a chapter's text and returns character spans tagged with
 * speaker, emoji and avatar. It also offers small helpers for per-paragraph lookup, avatar maps
 * and voice-code parsing. findDialoguePositions normalizes quotes in both the chapter and each
 * line, then tries four progressively looser searches and stops at the first hit; findQuoteEnd
 * stretches the looser hits to a closing quote. The spans are sorted by start and passed through
 * removeOverlaps, so no two returned spans intersect.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.BookCharacter
import com.qualavan.castreader.data.model.Dialogue

/**
 * 台词匹配工具类
 * 用于在章节文本中定位台词位置并提取元数据
 *
 * 包含多层降级匹配
 */
object DialogueMatcher {

    /**
     * 规范化引号
     * 支持英文/中文/日文引号统一处理
     */
    fun normalizeQuotes(s: String): String =
        s.replace(Regex("[\u2018\u2019\u201A\u201B]"), "'")  // 单引号
           .replace(Regex("[\u201C\u201D\u201E\u201F\u00AB\u00BB\"]"), "\"")  // 双引号

    /**
     * 提取第一个句子
     */
    private fun extractFirstSentence(text: String): String? {
        // idx > 0 rejects a terminator at position 0 and idx < length - 1 rejects one that ends
        // the text. So "Wait. Come back" gives "Wait.", while a single sentence such as "Wait."
        // gives null.
        val idx = text.indexOfAny(charArrayOf('.', '?', '!', '\u3002', '\uff1f', '\uff01'))
        return if (idx > 0 && idx < text.length - 1) {
            text.substring(0, idx + 1)
        } else null
    }

    /**
     * 在文本中查找所有台词位置（含降级匹配）
     *
     * 匹配层级：
     * 1. Level 0: 引号规范化后完整台词匹配
     * 2. Level 1: 第一个句子匹配，延伸到引号结束
     * 3. Level 2: 前 20 个字符匹配
     * 4. Level 3: 前 10 个字符弱匹配
     *
     * @param text 章节文本内容
     * @param dialogues 台词列表
     * @param avatarMap 角色 -> 头像映射 (charCode -> avatarUrl)
     * @return 台词位置列表（按起始位置排序）
     */
    fun findDialoguePositions(
        text: String,
        dialogues: List<Dialogue>,
        avatarMap: Map<String, String> = emptyMap()
    ): List<DialoguePosition> {
        // Every quote is replaced by exactly one character, so offsets in normalizedText equal
        // offsets in the original text and the spans apply to it directly.
        val normalizedText = normalizeQuotes(text)
        val positions = mutableListOf<DialoguePosition>()

        for (dialogue in dialogues) {
            val dialogueText = normalizeQuotes(dialogue.text.trim())
            val avatarUrl = avatarMap[dialogue.spk]

            // --- 完整台词匹配（Level 0） ---
            val startIdx = normalizedText.indexOf(dialogueText)
            // indexOf returns only the first occurrence, so a repeated line maps to its first
            // appearance; an empty trimmed line matches at 0 with zero length.
            if (startIdx >= 0) {
                positions.add(DialoguePosition(
                    start = startIdx,
                    end = startIdx + dialogueText.length,
                    speaker = dialogue.spk,
                    emoji = dialogue.emoji,
                    avatarUrl = avatarUrl
                ))
                continue
            }

            // --- Level 1: 第一个句子匹配（延伸到引号结束） ---
            val firstSentence = extractFirstSentence(dialogueText)
            // The 10-character minimum stops short sentences like "No." from matching elsewhere;
            // the span then runs to just past the next quote mark, or to the text end if none
            // follows.
            if (firstSentence != null && firstSentence.length >= 10) {
                val fsIdx = normalizedText.indexOf(firstSentence)
                if (fsIdx >= 0) {
                    val endIdx = findQuoteEnd(normalizedText, fsIdx + firstSentence.length)
                    positions.add(DialoguePosition(
                        start = fsIdx,
                        end = endIdx,
                        speaker = dialogue.spk,
                        emoji = dialogue.emoji,
                        avatarUrl = avatarUrl
                    ))
                    continue
                }
            }

            // --- Level 2: 前 20 字符匹配 ---
            if (dialogueText.length >= 20) {
                val prefix20 = dialogueText.take(20)
                val pref20Idx = normalizedText.indexOf(prefix20)
                // Example: a 30-character line whose prefix is found at 100 searches for a quote
                // from 120; a quote at 125 gives qEnd 126, and min(130, 126) = 126, so the span
                // never exceeds the line's own length.
                if (pref20Idx >= 0) {
                    // 扩展：从第20个字符到引号结束，不超过台词长度与文本长度
                    val endIdx = findQuoteEnd(normalizedText, pref20Idx + prefix20.length).let { qEnd ->
                        (pref20Idx + dialogueText.length).coerceAtMost(qEnd)
                    }.coerceAtMost(normalizedText.length)
                    positions.add(DialoguePosition(
                        start = pref20Idx,
                        end = endIdx,
                        speaker = dialogue.spk,
                        emoji = dialogue.emoji,
                        avatarUrl = avatarUrl
                    ))
                    continue
                }
            }

            // --- Level 3: 前 10 字符弱匹配 ---
            if (dialogueText.length >= 10) {
                // The weakest level does no quote search, and a line that misses every level adds
                // no span at all.
                val prefix10 = dialogueText.take(10)
                val pref10Idx = normalizedText.indexOf(prefix10)
                if (pref10Idx >= 0) {
                    val endIdx = (pref10Idx + dialogueText.length).coerceAtMost(normalizedText.length)
                    positions.add(DialoguePosition(
                        start = pref10Idx,
                        end = endIdx,
                        speaker = dialogue.spk,
                        emoji = dialogue.emoji,
                        avatarUrl = avatarUrl
                    ))
                }
            }
        }

        // 按起始位置排序
        return positions.sortedBy { it.start }.removeOverlaps()
    }

    /**
     * 构建角色头像映射
     */
    fun buildAvatarMap(characters: List<com.qualavan.castreader.data.model.BookCharacter>?): Map<String, String> {
        // Characters without an avatarUrl are dropped; if two share a charCode, toMap keeps the
        // later one.
        return characters?.mapNotNull { c -> c.avatarUrl?.let { c.charCode to it } }?.toMap() ?: emptyMap()
    }

    /**
     * 从位置开始向后查找引号结束
     * 搜索中英文引号作为结束标记
     */
    private fun findQuoteEnd(text: String, fromIndex: Int): Int {
        // Returns the index just past the first quote mark at or after fromIndex, or text.length
        // when none follows.
        val endMarkers = charArrayOf('"', '\u201C', '\u201D', '\'', '\u2018', '\u2019')
        for (i in fromIndex until text.length) {
            if (text[i] in endMarkers) {
                return i + 1
            }
        }
        return text.length
    }

    /**
     * 移除重叠的台词位置
     * 保留起始位置较靠前的
     */
    private fun List<DialoguePosition>.removeOverlaps(): List<DialoguePosition> {
        // This greedy pass expects spans sorted by start and keeps a span only if it begins at or
        // after the last kept end. Because sortedBy is stable, of two equal starts the earlier
        // dialogue wins. Example: [0,10), [5,12), [10,15) keep [0,10) and [10,15).
        if (isEmpty()) return this
        val result = mutableListOf<DialoguePosition>()
        var lastEnd = -1
        for (pos in this) {
            if (pos.start >= lastEnd) {
                result.add(pos)
                lastEnd = pos.end
            }
        }
        return result
    }

    /**
     * 获取指定段落索引的台词列表
     */
    fun getDialoguesForParagraph(paragraphIndex: Int, allDialogues: List<Dialogue>?): List<Dialogue> {
        return allDialogues?.filter { it.para == paragraphIndex } ?: emptyList()
    }

    /**
     * 检查段落是否有台词
     */
    fun hasDialogues(paragraphIndex: Int, allDialogues: List<Dialogue>?): Boolean {
        return allDialogues?.any { it.para == paragraphIndex } ?: false
    }

    /**
     * 从 voice code 提取性别和年龄
     * 格式: "m45_1" -> ("M", 45), "f28_2" -> ("F", 28)
     * @return Pair(gender, age)
     */
    fun parseVoiceCodeToGenderAge(voiceCode: String?): Pair<String, Int> {
        // Blank input, "narrator" and any code not beginning with m or f plus digits fall back to
        // male, age 30.
        if (voiceCode.isNullOrBlank()) return "M" to 30
        val lower = voiceCode.trim().lowercase()
        if (lower == "narrator") return "M" to 30

        val match = Regex("^([mf])(\\d+)", RegexOption.IGNORE_CASE).find(lower)
        if (match != null) {
            val gender = match.groupValues[1].uppercase()
            // A digit run too large for Int also falls back to 30.
            val age = match.groupValues[2].toIntOrNull() ?: 30
            return gender to age
        }
        return "M" to 30
    }
}
