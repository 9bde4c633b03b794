/*
 * Shows an emoji inside an animated speech bubble whose small triangular tail points down, and can
 * stack that bubble above a character badge. EmojiBubble shows content only when the visibility
 * flag is on and the emoji has text. AnimatedVisibility then runs a 300 ms entry (fade, rise from
 * below, grow from 0.8 scale) and a 200 ms exit (fade, drift upward, shrink to 0.9). The tail is a
 * private path shape filled with the same surface color as the bubble, so the two read as one
 * piece. CharacterBadgeWithEmojiBubble places the bubble 4 dp above a CharacterBadge, centered on
 * it.
 */
package com.qualavan.castreader.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Emoji 气泡组件 - 对话气泡样式，浮动显示 emoji
 *
 * @param emoji emoji 字符，为空时不显示
 * @param visible 是否显示
 * @param modifier 修饰符
 */
@Composable
fun EmojiBubble(
    emoji: String?,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    // A null or empty emoji keeps the bubble hidden even when visible is true, so an empty bubble
    // is never animated in.
    val shouldShow = visible && !emoji.isNullOrEmpty()

    // The slide offsets are fractions of the content's own height in pixels. For a 50 px tall
    // bubble, it enters from 25 px below its resting spot and exits toward 12 px above it, since
    // -50 / 4 truncates to -12.
    AnimatedVisibility(
        visible = shouldShow,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 300, easing = EaseOut),
            initialAlpha = 0f
        ) + slideInVertically(
            animationSpec = tween(durationMillis = 300, easing = EaseOut),
            initialOffsetY = { it / 2 }  // 从下方滑入
        ) + scaleIn(
            animationSpec = tween(durationMillis = 300, easing = EaseOut),
            initialScale = 0.8f  // 从 0.8 缩放到 1.0
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 200, easing = EaseIn),
            targetAlpha = 0f
        ) + slideOutVertically(
            animationSpec = tween(durationMillis = 200, easing = EaseIn),
            targetOffsetY = { -it / 4 }  // 向上滑出
        ) + scaleOut(
            animationSpec = tween(durationMillis = 200, easing = EaseIn),
            targetScale = 0.9f
        )
    ) {
        // 使用 Column 布局，气泡在上，小三角形在下
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 主气泡
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier.shadow(
                    elevation = 8.dp,
                    shape = RoundedCornerShape(12.dp),
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = 0.15f),
                    spotColor = Color.Black.copy(alpha = 0.15f)
                ),
                tonalElevation = 2.dp,
                shadowElevation = 4.dp
            ) {
                // AnimatedVisibility keeps composing this content while the exit animation plays,
                // and emoji may already be null by then. The fallback renders empty text during
                // that fade-out.
                androidx.compose.material3.Text(
                    text = emoji ?: "",
                    fontSize = 32.sp,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }

            // 小三角形指向
            Box(
                modifier = Modifier
                    .size(width = 20.dp, height = 10.dp)
                    .background(
                        color = MaterialTheme.colorScheme.surface,
                        shape = TriangleShape
                    )
            )
        }
    }
}

// 三角形形状定义
private val TriangleShape = androidx.compose.foundation.shape.GenericShape { size, _ ->
    moveTo(0f, 0f)
    // The path runs from top-left to top-right and then to bottom-center, giving a
    // downward-pointing tail. In the 20×10 dp box, the tip sits at (10 dp, 10 dp), aimed at
    // whatever is laid out below.
    lineTo(size.width, 0f)
    lineTo(size.width / 2, size.height)
    close()
}

/**
 * 带 emoji 气泡的角色徽章组合 - 简化使用
 */
@Composable
fun CharacterBadgeWithEmojiBubble(
    charCode: String,
    emoji: String?,
    visible: Boolean,
    size: BadgeSize = BadgeSize.XS,
    modifier: Modifier = Modifier
) {
    // Centering both children horizontally keeps the tail tip over the badge's center, even when
    // the bubble and badge differ in width.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 气泡在上方
        EmojiBubble(
            emoji = emoji,
            visible = visible,
            modifier = Modifier.padding(bottom = 4.dp)
        )
        // 角色徽章在下方
        CharacterBadge(
            charCode = charCode,
            size = size
        )
    }
}
