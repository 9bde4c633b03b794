package com.qualavan.castreader.util

/**
 * COS image size presets
 */
enum class COSImageSize(val dimension: Int?) {
    SMALL(150),
    MEDIUM(300),
    /**
     * The dimension is the edge in pixels of a square thumbnail. Null keeps the source size.
     */
    ORIGINAL(null);  // No resizing

    companion object {
        const val DEFAULT_FORMAT = "webp"
    }
}
