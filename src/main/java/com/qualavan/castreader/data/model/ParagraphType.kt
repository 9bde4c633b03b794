/*
 * The six block kinds a parsed paragraph can have; ParsedParagraph defaults to PARAGRAPH.
 */
package com.qualavan.castreader.data.model

enum class ParagraphType {
    HEADING,
    PARAGRAPH,
    LIST,
    BLOCKQUOTE,
    CODE,
    IMAGE
}
