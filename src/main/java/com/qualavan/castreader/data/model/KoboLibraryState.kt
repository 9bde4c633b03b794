/*
 * Groups the library's books, keyed reading anchors and account details into one
 * Moshi-serializable snapshot.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KoboLibraryState(
  val accountIdentityHash: String? = null,
  val accountLabel: String? = null,
  val books: List<KoboBook> = emptyList(),
  val anchors: Map<String, KoboReadingAnchor> = emptyMap(),
  val updatedAtEpochMs: Long = 0,
)
