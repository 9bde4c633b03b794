/*
 * Immutable description of a single emoji or confetti particle, holding placement, appearance and
 * float animation values; emoji and color default to null, and isCircle defaults to false.
 */
package com.qualavan.castreader.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal data class Particle(
    val id: Int,
    val type: ParticleType,
    val emoji: String? = null,
    val x: Float,
    val y: Float,
    val size: Float,
    val rotation: Float,
    val color: Color? = null,
    val isCircle: Boolean = false,
    val blur: Dp,
    val opacity: Float,
    val delay: Int,
    val floatOffset: Float,
    val floatDuration: Int
)
