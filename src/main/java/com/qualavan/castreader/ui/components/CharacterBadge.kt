/*
 * Draws round character avatars in Compose: CharacterBadge shows a remote image when an image URL
 * can be built from imageId, and otherwise shows the first letter of charCode on a color chosen
 * for that code. The other composables all delegate to CharacterBadge. One overlays an emoji on
 * its bottom-right corner, one fixes the size to XS, and DialogueMarker pairs an XS badge with a
 * short text label. They hold no state of their own, and colors and URLs come from the util
 * helpers.
 */
package com.qualavan.castreader.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.qualavan.castreader.util.COSImageSize
import com.qualavan.castreader.util.CharacterColors
import com.qualavan.castreader.util.cosImageUrl

import kotlin.ranges.coerceAtLeast
import kotlin.text.take

/**
 * 角色徽章组件
 * 支持角色头像图片和首字母
 *
 * @param charCode 角色字符串标识（用于生成首字母和颜色）
 * @param imageId 角色头像图片 ID（可选，用于加载 COS 图片）
 * @param size 徽章尺寸
 * @param imageSize COS 图片尺寸
 * @param modifier Composable 修饰符
 */
@Composable
fun CharacterBadge(
    charCode: String,
    imageId: String? = null,
    size: BadgeSize = BadgeSize.SM,
    imageSize: COSImageSize = COSImageSize.SMALL,
    modifier: Modifier = Modifier
) {
    val backgroundColor = CharacterColors.getBadgeBackgroundColor(charCode)
    val textColor = CharacterColors.getBadgeTextColor()
    // The content branch below tests this resolved URL, while the background choice tests the raw
    // imageId, so the two decisions are made separately.
    val imageUrl = imageId.cosImageUrl(imageSize)

    Box(
        modifier = modifier
            .size(size.size)
            .clip(CircleShape)
            .then(
                // 没有图片 ID 时使用角色背景色
                if (imageId.isNullOrEmpty()) {
                    // The colored fill sits only behind the initial; when an image ID is given,
                    // the circle stays transparent so the cropped image fills it.
                    Modifier.background(backgroundColor)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // 有图片时显示图片，否则显示首字母
        if (!imageUrl.isNullOrEmpty()) {
            // Crop scaling fills the whole circle whatever the image's aspect ratio, and clipping
            // again keeps the loaded image round.
            AsyncImage(
                model = imageUrl,
                contentDescription = "Avatar for $charCode",
                modifier = Modifier
                    .size(size.size)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // Only the first character is shown, uppercased; an empty charCode gives empty text on
            // the colored circle.
            Text(
                text = charCode.take(1).uppercase(),
                color = textColor,
                fontSize = size.fontSize.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * 带 Emoji 的角色徽章
 * @param charCode 角色字符串标识
 * @param imageId 角色头像图片 ID（可选）
 * @param emoji Emoji 字符
 * @param size 徽章尺寸
 * @param imageSize COS 图片尺寸
 * @param showEmoji 是否显示 Emoji
 * @param modifier Composable 修饰符
 */
@Composable
fun CharacterBadgeWithEmoji(
    charCode: String,
    imageId: String? = null,
    emoji: String? = null,
    size: BadgeSize = BadgeSize.SM,
    imageSize: COSImageSize = COSImageSize.SMALL,
    showEmoji: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The outer Box has no size of its own, so it wraps the badge and lets the emoji overlay its
    // corner.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        CharacterBadge(
            charCode = charCode,
            imageId = imageId,
            size = size,
            imageSize = imageSize
        )
        // The emoji is drawn only when it is enabled and non-empty; otherwise this is just a plain
        // badge.
        if (showEmoji && !emoji.isNullOrEmpty()) {
            // A start padding of half the badge size pushes the emoji toward the right edge. Its
            // font is two smaller than the badge's but at least 8, so a fontSize of 9 gives 8
            // rather than 7.
            Text(
                text = emoji,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = size.size / 2),
                fontSize = (size.fontSize - 2).coerceAtLeast(8).sp
            )
        }
    }
}

/**
 * 小尺寸徽章，用于内联显示
 */
@Composable
fun InlineCharacterBadge(
    charCode: String,
    imageId: String? = null,
    imageSize: COSImageSize = COSImageSize.SMALL,
    modifier: Modifier = Modifier
) {
    CharacterBadge(
        charCode = charCode,
        imageId = imageId,
        size = BadgeSize.XS,
        imageSize = imageSize,
        modifier = modifier
    )
}

/**
 * 对话标记
 * 支持角色头像、首字母和文本标记
 *
 * @param charCode 角色字符串标识
 * @param imageId 角色头像图片 ID（可选）
 * @param text 要显示的文本内容
 * @param showAvatar 是否显示头像
 * @param imageSize COS 图片尺寸
 * @param modifier Composable 修饰符
 */
@Composable
fun DialogueMarker(
    charCode: String,
    imageId: String? = null,
    text: String? = null,
    showAvatar: Boolean = true,
    imageSize: COSImageSize = COSImageSize.SMALL,
    modifier: Modifier = Modifier
) {
    // With neither avatar nor text there is nothing to draw, so nothing is emitted, not even the
    // padded Box.
    if (!showAvatar && text.isNullOrEmpty()) return

    Box(
        modifier = modifier.padding(end = 4.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        if (showAvatar) {
            CharacterBadge(
                charCode = charCode,
                imageId = imageId,
                size = BadgeSize.XS,
                imageSize = imageSize
            )
        }
        if (!text.isNullOrEmpty()) {
            // Box stacks its children, so this 16dp start padding is what shifts the text away
            // from the badge; without an avatar the text starts at the edge.
            Text(
                text = text,
                modifier = Modifier.padding(start = if (showAvatar) 16.dp else 0.dp),
                fontSize = 12.sp
            )
        }
    }
}
