/*
 * Holds one audio chunk for a paragraph segment: its bytes, timestamps, duration and text.
 * Equality and hashing use only id, paragraphIndex and segmentIndex, so audio bytes, timestamps
 * and other fields never affect comparison or set and map lookup.
 */
package com.qualavan.castreader.data.model

data class AudioSegment(
    val id: String,
    val paragraphIndex: Int,
    val segmentIndex: Int = 0,
    val audioData: ByteArray,
    val timestamps: List<TTSTimestamp>,
    val duration: Double,
    val text: String,
    val speaker: String? = null,
    val emoji: String? = null
) {
    /**
     * Overrides the data-class equals, which would compare the audioData ByteArray by reference
     * rather than by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AudioSegment
        if (id != other.id) return false
        if (paragraphIndex != other.paragraphIndex) return false
        if (segmentIndex != other.segmentIndex) return false
        return true
    }

    /**
     * Hashes the same three fields as equals, so equal segments share a hash; for example, id hash
     * h, paragraph 2 and segment 1 give 961h + 63.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + paragraphIndex
        result = 31 * result + segmentIndex
        return result
    }
}
