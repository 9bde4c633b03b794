/*
 * Renders the pieces of the character panel: the analysis states (running, failed, not started),
 * an avatar grid with a preview dialog, a list of relations between main characters, a
 * dialogue-highlight switch and an expandable character row. Callers own almost all state and pass
 * in data plus callbacks such as onAnalyzeClick, onGenerateAvatar and onToggle. The only state
 * held here is the previewed character id in the avatar tab and the relation lists, which are
 * remembered per character list. Avatar actions are gated by avatarGeneratingIds. Wherever a name
 * is shown and is null, the character's charCode is shown instead.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.qualavan.castreader.data.model.BookCharacter
import com.qualavan.castreader.ui.components.BadgeSize
import com.qualavan.castreader.ui.components.CharacterBadge
import com.qualavan.castreader.util.COSImageSize
import com.qualavan.castreader.util.cosImageUrl

/** 分析中：进度与日志（进度未知时显示不定进度条） */
@Composable
internal fun AnalyzingContent(progress: Float, logs: List<String>) {
    // A progress of 0 or below shows an indeterminate bar, since an unknown progress arrives as 0.
    // Any positive value is drawn as a fraction, so 0.4f fills 40% of the bar.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Analyzing characters…", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(12.dp))
        if (progress > 0f) {
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
        } else {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        Spacer(Modifier.height(12.dp))
        // Renders one row per log entry through AnalyzingItemContent, looked up by index. No key
        // is passed, so rows are identified by their position in logs.
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            items(count = logs.size, contentType = AnalyzingItemsContentType(AnalyzingItemsDefaultKey, logs)) { index ->
                AnalyzingItemContent(logs, index)
            }
        }
    }
}

/** 分析失败：错误信息与重试 */
@Composable
internal fun FailedContent(error: String?, onAnalyzeClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.ErrorOutline, null, tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(12.dp))
        Text("Analysis failed", style = MaterialTheme.typography.titleMedium)
        // A null, empty or whitespace-only error shows only the title and the icon.
        if (!error.isNullOrBlank()) {
            Text(error, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(16.dp))
        // Retry calls the same onAnalyzeClick callback that starts the first analysis.
        Button(onClick = onAnalyzeClick) { Text("Retry") }
    }
}

/** 尚未分析：开始分析 */
@Composable
internal fun NotAnalyzedContent(onAnalyzeClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.People, null, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(12.dp))
        Text("Characters have not been analysed yet", style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onAnalyzeClick) { Text("Analyse") }
    }
}

/** 头像标签页：头像网格、批量生成与预览 */
@Composable
internal fun AvatarTabContent(
    characters: List<BookCharacter>,
    onGenerateAvatar: (BookCharacter) -> Unit,
    onGenerateAllAvatars: () -> Unit,
    avatarGeneratingIds: Set<String>
) {
    // Holds the id of the character being previewed, and null means no dialog is shown. The id is
    // matched against characters on every recomposition. If the list changes and no character has
    // that id any more, the dialog disappears on its own.
    val previewCharacterState = remember { mutableStateOf<String?>(null) }
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Counts only main characters, although the grid below shows every character in the
            // list.
            Text("${characters.count { it.isMainCharacter }} main characters", style = MaterialTheme.typography.bodyMedium)
            // Disabled while any avatar is generating, including one started from a single
            // preview, because it checks for an empty set rather than a specific id.
            Button(onClick = onGenerateAllAvatars, enabled = avatarGeneratingIds.isEmpty()) { Text("Generate All") }
        }
        Spacer(Modifier.height(12.dp))
        // Fixed at three columns, and each item spans exactly one cell. Items are keyed through
        // AvatarGridItemsKey with charCode as the selector.
        LazyVerticalGrid(columns = GridCells.Fixed(3), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(
                count = characters.size,
                key = AvatarGridItemsKey({ it.charCode }, characters),
                span = AvatarGridItemsSpan({ _, _ -> GridItemSpan(1) }, characters),
                contentType = AvatarGridItemsContentType(AvatarGridItemsDefaultKey, characters)
            ) { index ->
                AvatarGridItemContent(characters, avatarGeneratingIds, previewCharacterState, index)
            }
        }
    }
    // 预览：大图与生成/重新生成
    val previewed = characters.find { it.id == previewCharacterState.value }
    if (previewed != null) {
        // Dismissing the dialog and pressing Close both clear the preview id. The confirm button
        // calls onGenerateAvatar but leaves the dialog open, so the spinner appears over the large
        // image. The button stays disabled while this character's id is in avatarGeneratingIds.
        AlertDialog(
            onDismissRequest = { previewCharacterState.value = null },
            title = { Text(previewed.name ?: previewed.charCode) },
            text = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Shows the avatar at 160 dp, and the spinner is drawn on top of it while
                    // generation runs.
                    AvatarImage(previewed, 160)
                    if (previewed.id in avatarGeneratingIds) CircularProgressIndicator()
                }
            },
            confirmButton = {
                Button(onClick = { onGenerateAvatar(previewed) }, enabled = previewed.id !in avatarGeneratingIds) {
                    AvatarPreviewButtonContent(previewed)
                }
            },
            dismissButton = { TextButton(onClick = { previewCharacterState.value = null }) { Text("Close") } }
        )
    }
}

/** 头像：有图片时显示图片，否则显示角色徽章 */
@Composable
private fun AvatarImage(character: BookCharacter, sizeDp: Int) {
    // With an avatarUrl, loads the MEDIUM variant produced by cosImageUrl and crops it to a circle
    // of sizeDp. Without one, it falls back to a badge that is always BadgeSize.LG, whatever
    // sizeDp is.
    if (character.avatarUrl != null) {
        AsyncImage(
            model = character.avatarUrl.cosImageUrl(COSImageSize.MEDIUM),
            contentDescription = "Avatar of ${character.name ?: character.charCode}",
            modifier = Modifier.size(sizeDp.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        CharacterBadge(charCode = character.charCode, size = BadgeSize.LG)
    }
}

/**
 * One grid cell: tapping anywhere in the column calls onPreview. A 64 dp spinner covers the avatar
 * while isGenerating is true, and the name is cut to one line with an ellipsis.
 */
@Composable
internal fun AvatarCard(character: BookCharacter, isGenerating: Boolean, onPreview: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onPreview),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.Center) {
            AvatarImage(character, 64)
            if (isGenerating) CircularProgressIndicator(modifier = Modifier.size(64.dp))
        }
        Spacer(Modifier.height(4.dp))
        Text(character.name ?: character.charCode, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** 关系标签页：主要角色之间的关系（每对只列一次） */
@Composable
internal fun RelationTabContent(characters: List<BookCharacter>) {
    // Recomputed only when characters changes, and the relations block below is keyed on this
    // filtered list.
    val mainCharacters = remember(characters) { characters.filter { it.isMainCharacter } }
    // Each main character contributes triples of its own charCode, the related char and the
    // relation type. distinctBy on the unordered set of both codes keeps the first triple for each
    // pair. For example, A→B "friend" followed by B→A "rival" leaves only A→B "friend". Targets
    // may be characters that are not main characters.
    val relations = remember(mainCharacters) {
        mainCharacters.flatMap { character ->
            character.relations.orEmpty().map { Triple(character.charCode, it.char, it.type) }
        }.distinctBy { setOf(it.first, it.second) }
    }
    // An empty result shows a message and returns early, so no list is composed.
    if (relations.isEmpty()) {
        Text("No relationships found", modifier = Modifier.padding(vertical = 24.dp))
        return
    }
    // Each row is built by RelationTabItemContent, which receives mainCharacters so it can look up
    // the characters of each pair.
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(
            count = relations.size,
            key = RelationTabItemsKey({ it!! }, relations),
            contentType = RelationTabItemsContentType(RelationTabNoKey, relations),
            itemContent = { index -> RelationTabItemContent(relations, mainCharacters)(this, index) }
        )
    }
}

/**
 * Lays out badge, left name, category, right name and badge in a row. Both names take weight 1f,
 * so they split the width left over by the badges and the category equally. A null character falls
 * back to its code, and its badge has no image.
 */
@Composable
internal fun RelationCardContent(
    charCode1: String,
    char1: BookCharacter?,
    category: String,
    charCode2: String,
    char2: BookCharacter?
) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        CharacterBadge(charCode = charCode1, imageId = char1?.avatarUrl, size = BadgeSize.MD)
        Spacer(Modifier.width(8.dp))
        Text(char1?.name ?: charCode1, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(category, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        Text(char2?.name ?: charCode2, modifier = Modifier.weight(1f), textAlign = TextAlign.End, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.width(8.dp))
        CharacterBadge(charCode = charCode2, imageId = char2?.avatarUrl, size = BadgeSize.MD)
    }
}

/** 对话高亮开关与主要角色 */
@Composable
internal fun DialogueHighlightToggle(enabled: Boolean, onToggle: (Boolean) -> Unit, mainCharacters: List<BookCharacter>) {
    // The switch does not keep its own state: it shows enabled and reports each flip through
    // onToggle.
    Surface(shape = RoundedCornerShape(8.dp), tonalElevation = 1.dp, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Dialogue highlight", style = MaterialTheme.typography.titleSmall)
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("${mainCharacters.size} main characters", style = MaterialTheme.typography.bodySmall)
                    // Caps the badges at six while the count shows the full size. For example, 9
                    // main characters shows "9 main characters" next to six badges.
                    mainCharacters.take(6).forEach { CharacterBadge(charCode = it.charCode, imageId = it.avatarUrl) }
                }
            }
            Switch(checked = enabled, onCheckedChange = onToggle)
        }
    }
}

/** 角色列表项：点击展开详情 */
@Composable
internal fun CharacterItem(character: BookCharacter, isExpanded: Boolean, onExpandedChange: (Boolean) -> Unit) {
    // A tap anywhere calls onExpandedChange with the opposite of isExpanded, so the caller owns
    // the expanded state. Elevation rises to 2 dp while the row is expanded.
    Surface(
        shape = RoundedCornerShape(8.dp),
        tonalElevation = if (isExpanded) 2.dp else 0.dp,
        modifier = Modifier.fillMaxWidth().clickable { onExpandedChange(!isExpanded) }
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CharacterBadge(charCode = character.charCode, imageId = character.avatarUrl, size = BadgeSize.LG)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(character.name ?: character.charCode, style = MaterialTheme.typography.titleSmall)
                    Text("${character.dialogueCount} dialogues", style = MaterialTheme.typography.bodySmall)
                }
                Icon(if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null)
            }
            if (isExpanded) {
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Chips appear in this order: gender, age text, Protagonist, Narrator. The age
                    // text prefers ageRange and otherwise uses the numeric age as a string. A null
                    // value skips its chip.
                    character.gender?.let { Badge { CharacterBadgeGenderLabel(it) } }
                    (character.ageRange ?: character.age?.toString())?.let { Badge { CharacterBadgeText(it) } }
                    if (character.isProtagonist) Badge { CharacterBadgeText("Protagonist") }
                    if (character.isNarrator) Badge { CharacterBadgeText("Narrator") }
                }
                // Prints description, personality and speaking style in that order. Only null
                // values are dropped, so blank strings still take a line.
                listOfNotNull(character.description, character.personality, character.speakingStyle).forEach {
                    Spacer(Modifier.height(4.dp))
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
