/*
 * Distinguishes the two particle kinds, emoji and confetti, that a Particle carries.
 */
package com.qualavan.castreader.ui.components

internal enum class ParticleType {
    EMOJI, CONFETTI
}
