package com.qualavan.castreader.data.model

// 书籍详情的 metadata，字段全部可空
data class BookDetailMetadata(
    val cover: String? = null,
    val title: String? = null,
    val author: String? = null,
    val rating: Double? = null,
    val description: String? = null,
    val publisher: String? = null,
    val language: String? = null,
    val reviewCount: Int? = null,
    val date: String? = null,
    val genre: List<String>? = null
)
