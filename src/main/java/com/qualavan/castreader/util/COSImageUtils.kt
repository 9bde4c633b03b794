package com.qualavan.castreader.util

/**
 * Utility for processing COS (Tencent Cloud) image URLs
 * Supports dynamic image resizing and format conversion
 */
object COSImageUtils {

    /**
     * Process COS image URL with size and format parameters
     * @param url Original COS image URL
     * @param size Desired image size preset
     * @param format Output image format (default: webp)
     * @return Processed URL with image transformation parameters
     */
    fun getImageUrl(
        url: String?,
        size: COSImageSize = COSImageSize.ORIGINAL,
        format: String = COSImageSize.DEFAULT_FORMAT
    ): String? {
        // A null or blank URL gives null, not an empty string.
        if (url.isNullOrBlank()) return null

        // Don't process if already has query parameters
        if (url.contains("?")) {
            // A URL that already has a query is returned unchanged, so an already processed URL
            // never gets a second "?imageMogr2/" suffix.
            return url
        }

        val params = mutableListOf<String>()

        // Add image processing parameters based on size
        when (size.dimension) {
            null -> {
                // ORIGINAL: only format conversion
                params.add("format/$format")
            }
            else -> {
                // Resize with square thumbnail and format
                params.add("thumbnail/${size.dimension}x${size.dimension}")
                params.add("format/$format")
            }
        }

        return if (params.isNotEmpty()) {
            "$url?imageMogr2/${params.joinToString("/")}"
        } else {
            url
        }
    }

    /**
     * Get small avatar URL (150x150)
     */
    fun getSmallAvatarUrl(url: String?): String? {
        return getImageUrl(url, COSImageSize.SMALL)
    }

    /**
     * Get medium avatar URL (300x300)
     */
    fun getMediumAvatarUrl(url: String?): String? {
        return getImageUrl(url, COSImageSize.MEDIUM)
    }

    /**
     * Get original avatar URL with format conversion
     */
    fun getOriginalAvatarUrl(url: String?): String? {
        return getImageUrl(url, COSImageSize.ORIGINAL)
    }
}
