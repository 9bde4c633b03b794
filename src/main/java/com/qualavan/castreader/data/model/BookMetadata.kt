package com.qualavan.castreader.data.model

/**
 * 书籍元数据
 */
data class BookMetadata(
    val cover: String? = null,
    val title: String? = null,
    val author: String? = null,
    val rating: Double? = null,
    val description: String? = null,
    val date: String? = null
)
