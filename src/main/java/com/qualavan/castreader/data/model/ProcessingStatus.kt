/*
 * Turns status strings into four states, each with a display label; PENDING and PROCESSING share
 * the label "Processing".
 */
package com.qualavan.castreader.data.model

enum class ProcessingStatus(val displayText: String) {
    PENDING("Processing"),
    PROCESSING("Processing"),
    COMPLETED("Completed"),
    FAILED("Failed");

    companion object {
        fun fromString(value: String): ProcessingStatus {
            // Case is ignored, so "Ready" maps to COMPLETED, and any value not listed, such as
            // "done", falls back to PENDING.
            return when (value.lowercase()) {
                "pending" -> PENDING
                "processing" -> PROCESSING
                "completed", "ready" -> COMPLETED
                "failed" -> FAILED
                else -> PENDING
            }
        }
    }
}
