/*
 * Draws a celebration overlay of floating emojis and confetti over its parent whenever a non-empty
 * reaction emoji is given. EmojiCelebration turns the two spread distances into percentages of
 * screen height and remembers one particle list, so the random layout stays fixed across
 * recompositions. generateParticles builds exactly seven particles, three emoji and four confetti,
 * on cells chosen by generateGridPositions, and sets each one's size, blur, opacity, stagger delay
 * and drift. FloatingParticle places one particle by percentage within the full-size box, fades it
 * in after its delay or out together with the others as isVisible changes, and bobs it vertically
 * forever.
 */
package com.qualavan.castreader.ui.components

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualavan.castreader.util.CharacterColors
import kotlinx.coroutines.delay
import kotlin.random.Random

private const val TAG = "EmojiCelebration"

/**
 * Emoji reaction celebration effect with floating emojis and confetti
 */
@Composable
fun EmojiCelebration(
    reactionEmoji: String?,
    character: String?,
    isVisible: Boolean,
    particleCount: Int,
    horizontalSpread: Dp = 64.dp,
    verticalSpread: Dp = 180.dp,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen height is in dp and is the denominator for both spread percentages, so converting
    // both sides to px cancels the density.
    val screenHeight = configuration.screenHeightDp.dp

    // Calculate spread percentages
    val topSpreadPercent = with(density) { horizontalSpread.toPx() / screenHeight.toPx() } * 100f
    // For example, the default 180dp on an 800dp-tall screen gives 22.5, and the default 64dp
    // horizontalSpread above gives 8 as the top band.
    val bottomSpreadPercent = with(density) { verticalSpread.toPx() / screenHeight.toPx() } * 100f

    // Get character color for confetti
    val characterColor = remember(character) {
        // A null character falls back to a fixed orange for the confetti.
        character?.let { CharacterColors.getColor(it) } ?: Color(0xFFFF6B35)
    }

    // The color is keyed by its packed value so a new color regenerates particles, while isVisible
    // is not a key, so toggling visibility reuses the same layout and lets the fades run on it.
    val particles = remember(reactionEmoji, particleCount, topSpreadPercent, bottomSpreadPercent, characterColor.value) {
        if (reactionEmoji.isNullOrEmpty()) {
            Log.d(TAG, "No emoji, skipping particle generation")
            emptyList()
        } else {
            val particles = generateParticles(reactionEmoji, characterColor, topSpreadPercent, bottomSpreadPercent)
            Log.d(TAG, "Generated ${particles.size} particles for emoji: $reactionEmoji, visible: $isVisible")
            particles
        }
    }

    Log.d(TAG, "EmojiCelebration render: emoji=$reactionEmoji, isVisible=$isVisible, particles=${particles.size}")

    // With no particles nothing is composed at all, so there is no fade-out to run.
    if (particles.isEmpty()) return

    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // Each particle gets its own full-size layer, and its offsets are measured from that
        // layer's top-left corner.
        particles.forEach { particle ->
            FloatingParticle(
                particle = particle,
                isVisible = isVisible
            )
        }
    }
}

/**
 * Generate particle configurations
 * - 3 emoji particles
 * - 4 confetti particles
 */
private fun generateParticles(
    emoji: String,
    characterColor: Color,
    topSpreadPercent: Float,
    bottomSpreadPercent: Float
): List<Particle> {
    val particles = mutableListOf<Particle>()

    // Generate emoji particles with variation
    val emojiPositions = generateGridPositions(3, topSpreadPercent, bottomSpreadPercent)
    // Each Triple is a size multiplier later scaled by 16 into sp, a blur radius and a target
    // opacity, applied by position index.
    val emojiVariants = listOf(
        Triple(3f, 2.dp, 0.45f),  // Large: 3rem, 2px blur, 45% opacity
        Triple(2f, 3.dp, 0.35f),  // Medium: 2rem, 3px blur, 35% opacity
        Triple(1f, 4.dp, 0.25f)   // Small: 1rem, 4px blur, 25% opacity
    )

    // The position index selects the variant, and getOrElse reuses the smallest variant if more
    // than three positions ever arrive.
    emojiPositions.forEachIndexed { index, (x, y) ->
        val variant = emojiVariants.getOrElse(index) { emojiVariants.last() }
        particles.add(
            Particle(
                id = index,
                type = ParticleType.EMOJI,
                emoji = emoji,
                x = x,
                y = y,
                size = variant.first,
                rotation = (Random.nextFloat() - 0.5f) * 30f, // -15 to 15 degrees
                blur = variant.second,
                opacity = variant.third,
                delay = index * 80, // 80ms stagger
                floatOffset = 5f + Random.nextFloat() * 10f, // 5-15dp outward drift
                floatDuration = 3000 + (Random.nextFloat() * 2000).toInt() // 3-5s
            )
        )
    }

    // Generate confetti particles
    val confettiCount = 4
    // Confetti cells are drawn in a separate call, so a confetti piece can land in the same cell
    // as an emoji.
    val confettiPositions = generateGridPositions(confettiCount, topSpreadPercent, bottomSpreadPercent)

    confettiPositions.forEachIndexed { index, (x, y) ->
        val blurPx = 1f + Random.nextFloat() * 5f // 1-6px
        val baseSize = 12f + Random.nextFloat() * 16f // 12-28px
        val baseOpacity = 0.5f
        // Heavier blur lowers opacity: blurPx 6 gives 0.5 - 0.2 = 0.3, and blurPx 1 gives about
        // 0.467.
        val opacity = baseOpacity - (blurPx / 6f * 0.2f) // Slightly vary by blur

        particles.add(
            Particle(
                id = index + 100, // Offset to avoid ID collisions with emojis
                type = ParticleType.CONFETTI,
                x = x,
                y = y,
                size = baseSize,
                rotation = Random.nextFloat() * 360f,
                color = characterColor,
                isCircle = Random.nextBoolean(),
                blur = blurPx.dp,
                opacity = opacity,
                delay = index * 60, // 60ms stagger - slightly faster than emojis
                floatOffset = 8f + Random.nextFloat() * 12f, // 8-20dp outward drift
                floatDuration = 2500 + (Random.nextFloat() * 2000).toInt() // 2.5-4.5s
            )
        )
    }

    return particles
}

/**
 * Generate grid-based positions with jitter, excluding top and bottom spread areas
 */
private fun generateGridPositions(
    count: Int,
    topSpreadPercent: Float,
    bottomSpreadPercent: Float
): List<Pair<Float, Float>> {
    val gridCols = 3
    val gridRows = 4
    // Widths and heights here are percentages of the container, matching the units
    // FloatingParticle divides by 100.
    val cellWidth = 100f / gridCols
    val availableHeight = 100f - topSpreadPercent - bottomSpreadPercent
    // For example, with a top band of 8 and a bottom band of 22.5, rows share 69.5 percent, so
    // each cell is 17.375 high.
    val cellHeight = availableHeight / gridRows

    // Create grid cell indices and shuffle
    val cellIndices = (0 until (gridCols * gridRows)).shuffled().take(count)

    // Cells are drawn from a shuffled list without repetition, so positions within one call never
    // share a cell, and a count above twelve would yield only twelve.
    return cellIndices.map { cellIndex ->
        val col = cellIndex % gridCols
        // Cells are numbered row-major: index 7 is column 1, row 2.
        val row = cellIndex / gridCols

        // Position inside the cell with a fixed padding and random jitter
        val jitterX = Random.nextFloat()
        // Padding is in the same percentage units as the cells and keeps particles inside their
        // cell's edges.
        val padding = 15f
        val y = row * cellHeight + topSpreadPercent + padding + Random.nextFloat() * (cellHeight - 2 * padding)
        // For example, column 2 gives 66.67 + 15 + jitter × 3.33, which is between about 81.7 and
        // 85 percent across.
        val x = col * cellWidth + padding + jitterX * (cellWidth - 2 * padding)

        Pair(x, y)
    }
}

/**
 * Individual floating particle with animation
 */
@Composable
private fun FloatingParticle(
    particle: Particle,
    isVisible: Boolean
) {
    // Opacity starts at zero and is remembered per particle, so a particle stays hidden until the
    // effect below raises it.
    val alpha = remember { Animatable(0f) }

    // Floating animation
    val infiniteTransition = rememberInfiniteTransition(label = "float")
    // With Reverse repeat the value runs from 0 to -floatOffset and back, which moves the particle
    // up and down, because it is added to the y offset.
    val floatAnimation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -particle.floatOffset, // Drift in the fixed direction
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = particle.floatDuration,
                easing = EaseInOutSine
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "floatOffset"
    )

    // A change of isVisible cancels the running fade and starts the other branch from the current
    // alpha, so a quick toggle fades back without a jump.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            // Delay before showing this particle
            delay(particle.delay.toLong())
            alpha.animateTo(
                targetValue = particle.opacity,
                animationSpec = tween(
                    durationMillis = 800,  // 0.8s entrance fade
                    easing = EaseOut
                )
            )
        } else {
            // Fade out all particles together
            alpha.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 600,  // 0.6s exit fade
                    easing = EaseOut
                )
            )
        }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // For example, a 400dp-wide box and x = 50 put the particle's left edge at 200dp.
        val xPos = maxWidth * particle.x / 100f
        // The drift value is used directly as dp, so floatOffset 10 lifts the particle up to 10dp
        // above its base row.
        val yPos = (maxHeight * particle.y / 100f) + floatAnimation.dp

        // Offset comes first, so alpha, rotation and blur act on the particle at its final place.
        Box(
            modifier = Modifier
                .offset(x = xPos, y = yPos)
                .alpha(alpha.value)
                .rotate(particle.rotation)
                .blur(particle.blur)
        ) {
            when (particle.type) {
                ParticleType.EMOJI -> {
                    Text(
                        text = particle.emoji ?: "",
                        fontSize = (particle.size * 16).sp, // Convert rem to sp (assuming 1rem = 16sp)
                        modifier = Modifier.scale(1f)
                    )
                }
                ParticleType.CONFETTI -> {
                    Box(
                        modifier = Modifier
                            .size(particle.size.dp)
                            .background(
                                color = particle.color ?: Color.Gray,
                                shape = if (particle.isCircle) CircleShape else RoundedCornerShape(3.dp)
                            )
                    )
                }
            }
        }
    }
}
