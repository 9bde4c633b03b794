/*
 * Collections reply whose success defaults to false and data to null.
 */
package com.qualavan.castreader.data.model

data class CollectionsResponse(
    val success: Boolean = false,
    val data: List<BookCollection>? = null
)
