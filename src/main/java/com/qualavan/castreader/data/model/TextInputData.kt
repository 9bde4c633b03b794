/*
 * Turns a titled block of plain text into the paragraphs and table of contents the player needs.
 * On first access, playerData splits the content into paragraphs and prepends the title as a
 * Markdown heading. It splits on blank lines first, then on single line breaks, then packs
 * sentences together. It then parses the rebuilt text with MarkdownParser, and the result is
 * cached from then on.
 */
package com.qualavan.castreader.data.model

import com.qualavan.castreader.util.MarkdownParser
import java.util.UUID

/**
 * 文本输入模型
 */
data class TextInputData(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val content: String,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * 将文本内容转换为播放器所需的文档格式
     */
    val playerData: PlayerData by lazy {
        val paragraphs = splitIntoParagraphs(content)
        
        // A blank title adds no heading; otherwise "# title" and a blank line come before the
        // body.
        val documentContent = buildString {
            if (title.isNotBlank()) {
                appendLine("# $title")
                appendLine()
            }
            // 将段落用空行分隔（空行是Markdown的段落分隔符）
            append(paragraphs.joinToString("\n\n"))
        }
        
        // 使用MarkdownParser解析
        val parseResult = MarkdownParser.parse(documentContent)
        
        PlayerData(
            paragraphs = parseResult.paragraphs,
            toc = parseResult.toc
        )
    }
    
    /**
     * 将文本分割成段落
     * 如果文本没有空行分隔，则按句子智能分段
     */
    private fun splitIntoParagraphs(text: String): List<String> {
        // 首先尝试按双换行分割（标准方式）
        val doubleNewlineParts = text.split("\n\n").map { it.trim() }.filter { it.isNotEmpty() }
        // Two or more parts means blank-line paragraphs already exist; otherwise the next rule is
        // tried.
        if (doubleNewlineParts.size > 1) {
            return doubleNewlineParts
        }
        
        // 如果没有双换行，尝试按单换行分割
        val singleNewlineParts = text.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        if (singleNewlineParts.size > 1) {
            return singleNewlineParts
        }
        
        // 如果都没有换行，按句子智能分段
        val sentences = splitIntoSentences(text)
        // With zero or one sentence the trimmed text is the only paragraph, so empty content gives
        // one empty string.
        if (sentences.size <= 1) {
            return listOf(text.trim())
        }
        
        // 将句子组合成段落（每段长度小于500字符）
        val paragraphs = mutableListOf<String>()
        var currentParagraph = StringBuilder()
        
        // E.g. a 300-char paragraph plus a 150-char sentence is 450 < 500, so they are joined into
        // 451 chars; a next 60-char sentence makes 511 and opens a new paragraph. The joining
        // space is not counted.
        for (sentence in sentences) {
            if (currentParagraph.isEmpty()) {
                currentParagraph.append(sentence)
            } else if (currentParagraph.length + sentence.length < 500) {
                // 继续添加到当前段落
                currentParagraph.append(" ").append(sentence)
            } else {
                // 当前段落已够长，开始新段落
                paragraphs.add(currentParagraph.toString().trim())
                currentParagraph = StringBuilder(sentence)
            }
        }
        
        // 添加最后一个段落
        if (currentParagraph.isNotEmpty()) {
            paragraphs.add(currentParagraph.toString().trim())
        }
        
        return paragraphs.ifEmpty { listOf(text.trim()) }
    }
    
    /**
     * 将文本分割成句子
     * 按照中文和英文的句子结束标点符号分割
     */
    private fun splitIntoSentences(text: String): List<String> {
        val sentences = mutableListOf<String>()
        
        // 使用正则表达式分割句子
        // 支持中文句号（。！？）和英文句号（. ! ?）
        // 末尾没有结束标点的文本也作为一句
        val regex = Regex("[^。！？.!?]*[。！？.!?]+|[^。！？.!?]+$")
        // A match is either non-terminators ending in one or more terminators, so "?!" stays
        // attached, or a final run with no terminator; "Hi. Ok?! bye" gives "Hi.", "Ok?!" and
        // "bye".
        val matches = regex.findAll(text)
        
        for (match in matches) {
            val sentence = match.value.trim()
            if (sentence.isNotEmpty()) {
                sentences.add(sentence)
            }
        }
        
        // 如果没有找到句子，将整个文本作为一句
        if (sentences.isEmpty() && text.isNotBlank()) {
            sentences.add(text.trim())
        }
        
        return sentences
    }
}
