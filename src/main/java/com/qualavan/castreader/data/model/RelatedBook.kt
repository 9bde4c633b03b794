/*
 * Book entry with a required uid and name and an optional cover.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelatedBook(val uid: String, val name: String, val cover: String? = null)
