/*
 * Picks the emoji for a piece of dialogue by comparing its text with the recorded lines of the
 * same paragraph and speaker. getEmojiForDialogue normalizes both sides and walks the candidates
 * in list order, returning the first that passes any of four text tests. When none passes, it
 * falls back to the candidate at the remembered position. matchState, keyed by paragraph and
 * speaker, keeps the index after the last match across calls until resetForParagraph or resetAll
 * clears it.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.Dialogue

/**
 * Emoji 匹配工具类
 * 用于将台词列表中的 emoji 与段落中的对话进行匹配
 *
 * 匹配优先级：
 * 1. exact: 完全匹配
 * 2. contains: 文本相互包含
 * 3. startChar: 前 10 字符作为弱匹配
 * 4. prefix: 前 5 个词语匹配
 * 5. order: 按顺序取下一个 emoji（兜底）
 */
class EmojiMatcher {

    /** 记录每个段落的匹配状态（已匹配到第几个 emoji） */
    private val matchState = mutableMapOf<String, Int>()

    /**
     * 获取指定段落中对话的 emoji
     *
     * @param paragraphIndex 段落索引
     * @param speaker 说话人
     * @param text 对话文本
     * @param allDialogues 全部台词列表
     * @return 匹配的 emoji，未匹配则返回 null
     */
    fun getEmojiForDialogue(
        paragraphIndex: Int,
        speaker: String,
        text: String,
        allDialogues: List<Dialogue>?
    ): String? {
        if (allDialogues == null || allDialogues.isEmpty()) {
            return null
        }

        // 提取该段落该说话人的所有台词
        val emojiList = allDialogues
            .filter { it.para == paragraphIndex && it.spk == speaker }

        if (emojiList.isEmpty()) {
            return null
        }

        val normalizedText = normalizeForMatch(text)
        val stateKey = "$paragraphIndex-$speaker"
        // Read before the loop so the fallback uses the position left by earlier calls.
        val startIndex = matchState[stateKey] ?: 0

        // 遍历 emoji 列表尝试匹配
        for (i in emojiList.indices) {
            val emojiText = emojiList[i].text
            val normalizedEmoji = normalizeForMatch(emojiText)

            // 策略 1: 精确匹配
            if (normalizedText == normalizedEmoji) {
                matchState[stateKey] = i + 1
                return emojiList[i].emoji
            }

            // 策略 2: 相互包含
            if (normalizedText.length > 5 && normalizedEmoji.length > 5) {
                if (normalizedText.contains(normalizedEmoji) ||
                    normalizedEmoji.contains(normalizedText)
                ) {
                    matchState[stateKey] = i + 1
                    return emojiList[i].emoji
                }
            }

            // 策略 3: 前缀匹配（前 10 字符）
            if (normalizedText.length >= 10 &&
                normalizedEmoji.length >= 10 &&
                normalizedEmoji.startsWith(normalizedText.take(10))
            ) {
                matchState[stateKey] = i + 1
                return emojiList[i].emoji
            }

            // 策略 4: 词语匹配（前 5 个词）
            val textWords = normalizedText.split(Regex("\\s+")).take(5).joinToString(" ")
            val emojiWords = normalizedEmoji.split(Regex("\\s+")).take(5).joinToString(" ")
            // The first five words joined must exceed 10 characters to count.
            if (textWords.length > 10 && textWords == emojiWords) {
                matchState[stateKey] = i + 1
                return emojiList[i].emoji
            }
        }

        // 策略 5: 按顺序使用未被使用过的表情
        return if (startIndex < emojiList.size) {
            matchState[stateKey] = startIndex + 1
            emojiList[startIndex].emoji
        } else {
            null
        }
    }

    /**
     * 重置段落匹配状态
     */
    fun resetForParagraph(paragraphIndex: Int) {
        // The trailing dash keeps paragraph 1 from clearing keys of paragraph 11.
        matchState.keys
            .filter { it.startsWith("$paragraphIndex-") }
            .forEach { matchState.remove(it) }
    }

    /**
     * 重置所有匹配状态
     */
    fun resetAll() {
        matchState.clear()
    }

    /**
     * 规范化文本用于匹配
     * - 转小写
     * - 统一引号
     * - 合并多余空白
     */
    private fun normalizeForMatch(text: String): String {
        // Only curly quotes are mapped here, and case and whitespace differences are removed.
        return text.lowercase()
            .replace(Regex("[\u2018\u2019]"), "'")
            .replace(Regex("[\u201C\u201D]"), "\"")
            .replace(Regex("\\s+"), " ")
            .trim()
    }
}
