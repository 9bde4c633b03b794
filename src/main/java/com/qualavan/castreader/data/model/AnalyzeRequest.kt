/*
 * Request body, with concurrency defaulting to 10 and force to false.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyzeRequest(val concurrency: Int = 10, val force: Boolean = false)
