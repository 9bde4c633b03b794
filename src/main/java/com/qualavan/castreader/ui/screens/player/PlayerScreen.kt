/*
 * Hosts the reading and playback screen. PlayerScreen takes a PlayerViewModel scoped to the
 * Activity, loads whichever content argument is non-null, and collects uiState and ttsStateUpdates
 * as State objects. Three effects follow the state: loading content, auto-scrolling to the current
 * paragraph, and triggering an emoji celebration. Screen-local holders are created here and passed
 * as State objects to PlayerScreenContent, so children can read and write them; these include
 * paragraph positions, the expanded character, panel visibility and the celebration fields. The
 * remaining composables draw the cover, styled paragraphs, the transport controls with speed
 * cycling, the contents sheet and the shared play/pause button.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.qualavan.castreader.data.model.AudioSegment
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.MarkdownParagraph
import com.qualavan.castreader.data.model.MarkdownTocItem
import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.data.model.TextInputData
import com.qualavan.castreader.player.manager.ParagraphTTSState
import com.qualavan.castreader.ui.components.DialogueHighlightedText
import com.qualavan.castreader.util.DialoguePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 播放速度档位，点击速度按钮依次切换 */
private val PLAYBACK_SPEEDS = listOf(0.75f, 1f, 1.25f, 1.5f, 2f)

/**
 * The flows are collected as State, and the State objects themselves are passed down, so each
 * child reads .value where it uses it. The remembered holders below reset when this screen leaves
 * composition. Playback state lives in the view model and survives that.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    currentBook: BookDetail?,
    currentDocument: Document?,
    currentTextInput: TextInputData?,
    currentEpubBook: EPUBBook?,
    onBack: () -> Unit
) {
    // 播放在离开播放页后继续（迷你播放器），所以 ViewModel 属于 Activity，重新打开时走 isResuming 分支
    val viewModel: PlayerViewModel = hiltViewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val uiState = viewModel.uiState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Remembered per view model instance, so a new connection is built only if the view model
    // changes.
    val nestedScrollConnection = remember(viewModel) { PlayerScreenNestedScrollConnection(viewModel) }
    // Holds a pair of paragraph index and ParagraphTTSState, or null, as
    // PlayerScreenParagraphItem's parameter type shows.
    val ttsStateUpdate = viewModel.ttsStateUpdates.collectAsState()
    // A map from Int to Float that is shared with every paragraph item through
    // PlayerScreenContent.
    val paragraphPositions = remember { mutableStateMapOf<Int, Float>() }
    val expandedCharCode = remember { mutableStateOf<String?>(null) }
    val showCharacterPanel = remember { mutableStateOf(false) }
    val celebrationEmoji = remember { mutableStateOf<String?>(null) }
    val celebrationSpeaker = remember { mutableStateOf<String?>(null) }
    val celebrationVisible = remember { mutableStateOf(false) }
    // Incremented for each non-null emoji, so consumers can tell one celebration from the next.
    val celebrationKey = remember { mutableIntStateOf(0) }

    // 只有一个参数不为空：按内容类型加载
    LaunchedEffect(currentBook, currentDocument, currentTextInput, currentEpubBook) {
        when {
            currentBook != null -> viewModel.loadBook(currentBook)
            currentDocument != null -> viewModel.loadDocument(currentDocument)
            currentTextInput != null -> viewModel.loadTextInput(currentTextInput)
            currentEpubBook != null -> viewModel.loadEpubBook(currentEpubBook)
        }
    }

    // 自动滚动到当前段落（有封面时列表下标 = 段落下标 + 1）
    LaunchedEffect(uiState.value.currentParagraphIndex, uiState.value.autoScrollEnabled, uiState.value.paragraphs.size) {
        if (uiState.value.autoScrollEnabled && uiState.value.paragraphs.isNotEmpty()) {
            listState.animateScrollToItem(listIndexOf(uiState.value.currentParagraphIndex, uiState))
        }
    }

    // 当前段带 emoji 时放一次庆祝动画，emoji 清空时收起
    LaunchedEffect(uiState.value.currentEmoji) {
        // Keyed on the emoji value alone, so the same emoji twice in a row does not relaunch this
        // effect. When the emoji becomes null, only visibility is turned off, and the last emoji
        // and speaker stay stored.
        val emoji = uiState.value.currentEmoji
        if (emoji != null) {
            celebrationEmoji.value = emoji
            celebrationSpeaker.value = uiState.value.currentSpeaker
            celebrationKey.intValue++
        }
        celebrationVisible.value = emoji != null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(uiState.value.bookTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (uiState.value.toc.isNotEmpty()) {
                        IconButton(onClick = { viewModel.toggleTOC() }) {
                            Icon(Icons.AutoMirrored.Filled.List, contentDescription = "Table of contents")
                        }
                    }
                    // 角色只为目录中的书加载（loadCharacters 写入 bookId）
                    if (uiState.value.bookId != null) {
                        IconButton(onClick = { showCharacterPanel.value = true }) {
                            BadgedBox(badge = {
                                if (uiState.value.characters.isNotEmpty()) {
                                    // The count comes from NonNarratorCountBadge, and the badge is
                                    // hidden entirely while the character list is empty.
                                    Badge { NonNarratorCountBadge(uiState.value.characters) }
                                }
                            }) {
                                Icon(Icons.Default.People, contentDescription = "Characters")
                            }
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        PlayerScreenContent(
            paddingValues = paddingValues,
            viewModel = viewModel,
            uiState = uiState,
            coroutineScope = coroutineScope,
            listState = listState,
            nestedScrollConnection = nestedScrollConnection,
            ttsStateUpdate = ttsStateUpdate,
            paragraphPositions = paragraphPositions,
            expandedCharCode = expandedCharCode,
            showCharacterPanel = showCharacterPanel,
            celebrationEmoji = celebrationEmoji,
            celebrationSpeaker = celebrationSpeaker,
            celebrationVisible = celebrationVisible,
            celebrationKey = celebrationKey
        )
    }
}

/** 段落在列表中的位置：封面占第一个位置 */
private fun listIndexOf(paragraphIndex: Int, uiState: State<PlayerUiState>): Int =
    paragraphIndex + if (uiState.value.coverUrl != null) 1 else 0

/** “回到当前行”：滚动到当前段落并重新打开自动滚动 */
internal fun scrollToCurrentParagraph(
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    viewModel: PlayerViewModel,
    uiState: State<PlayerUiState>
) {
    // Runs in the remembered screen scope, so the scroll continues after the click handler
    // returns. Auto-scroll is re-enabled only after the animation finishes. If the coroutine is
    // cancelled mid-scroll, enableAutoScroll is not called.
    coroutineScope.launch {
        listState.animateScrollToItem(listIndexOf(uiState.value.currentParagraphIndex, uiState))
        viewModel.enableAutoScroll()
    }
}

@Composable
internal fun PlayerScreenCoverItem(coverUrl: String) {
    // The cover is always drawn at a fixed 160 by 240 dp, cropped, with rounded corners.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        AsyncImage(
            model = coverUrl,
            contentDescription = "Cover",
            modifier = Modifier
                .width(160.dp)
                .height(240.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Declared on LazyItemScope so that it can pass its own scope as the receiver when it invokes the
 * lambda.
 */
@Composable
internal fun LazyItemScope.PlayerScreenParagraphItem(
    index: Int,
    paragraph: MarkdownParagraph,
    viewModel: PlayerViewModel,
    uiState: State<PlayerUiState>,
    ttsStateUpdate: State<Pair<Int, ParagraphTTSState>?>,
    paragraphPositions: SnapshotStateMap<Int, Float>,
    expandedCharCode: MutableState<String?>,
    showCharacterPanel: MutableState<Boolean>
) {
    // 列表项内容由 ParagraphItemLambda 给出，它按下标从段落列表取段落
    ParagraphItemLambda(uiState.value.paragraphs, viewModel, uiState, ttsStateUpdate, paragraphPositions, expandedCharCode, showCharacterPanel)
        .invoke(this, index)
}

@Composable
internal fun ParagraphItem(
    paragraph: MarkdownParagraph,
    isCurrentParagraph: Boolean,
    highlightWordIndex: Int,
    currentSegmentIndex: Int,
    ttsSegments: List<AudioSegment>,
    remainingText: String,
    dialoguePositions: List<DialoguePosition>,
    dialogueHighlightEnabled: Boolean,
    currentSpeaker: String?,
    currentEmoji: String?,
    isPlaying: Boolean,
    onClick: () -> Unit,
    onAvatarClick: (String) -> Unit
) {
    // The current paragraph gets the primary color at 8% alpha. Because clip comes before
    // background, the tint follows the rounded corners. Because padding comes after clickable, the
    // ripple covers the padded area too.
    val background = if (isCurrentParagraph) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f) else Color.Transparent
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(8.dp)
    ) {
        // Image paragraphs show only the image, at most 320 dp tall and fitted, and return@Box
        // skips all the text rendering. Blank alt text becomes a null content description.
        if (paragraph.type == ParagraphType.IMAGE) {
            AsyncImage(
                model = paragraph.imageUrl,
                contentDescription = paragraph.text.ifBlank { null },
                modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                contentScale = ContentScale.Fit
            )
            return@Box
        }
        val baseStyle = MaterialTheme.typography.bodyLarge
        val style = when (paragraph.type) {
            // A null level counts as 1. Level 1 uses headlineSmall, level 2 uses titleLarge, and
            // every other value, including 0 or negative values, uses titleMedium. All headings
            // are bold.
            ParagraphType.HEADING -> when (paragraph.level ?: 1) {
                1 -> MaterialTheme.typography.headlineSmall
                2 -> MaterialTheme.typography.titleLarge
                else -> MaterialTheme.typography.titleMedium
            }.copy(fontWeight = FontWeight.Bold)
            ParagraphType.BLOCKQUOTE -> baseStyle.copy(fontStyle = FontStyle.Italic)
            ParagraphType.CODE -> MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace)
            else -> baseStyle
        }
        Row {
            // The quote bar has a fixed height of 24 dp, so it does not stretch to cover a
            // multi-line quote.
            if (paragraph.type == ParagraphType.BLOCKQUOTE) {
                Box(Modifier.width(3.dp).height(24.dp).background(MaterialTheme.colorScheme.outline))
                Spacer(Modifier.width(8.dp))
            }
            if (paragraph.type == ParagraphType.LIST) {
                // The bullet uses the same style as the item text, so it scales with it.
                Text("•  ", style = style)
            }
            // 对白徽章、下划线与逐词高亮都由 DialogueHighlightedText 绘制
            DialogueHighlightedText(
                text = paragraph.text,
                dialoguePositions = dialoguePositions,
                audioSegments = ttsSegments,
                currentWordIndex = highlightWordIndex,
                currentSpeaker = currentSpeaker,
                currentEmoji = currentEmoji,
                isPlaying = isPlaying,
                showBadges = dialogueHighlightEnabled,
                showUnderlines = dialogueHighlightEnabled,
                onBadgeClick = onAvatarClick,
                style = style
            )
        }
    }
}

@Composable
internal fun PlayerControls(
    isPlaying: Boolean,
    isLoadingTTS: Boolean,
    currentPosition: Long,
    duration: Long,
    playbackSpeed: Float,
    coverUrl: String?,
    onPlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSpeedChange: (Float) -> Unit
) {
    Surface(tonalElevation = 3.dp, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // A duration of 0 or less shows an empty bar instead of dividing by zero. For example,
            // 30000 of 120000 gives 0.25. A position past the duration is clamped to 1.
            LinearProgressIndicator(
                progress = { if (duration > 0) (currentPosition.toFloat() / duration).coerceIn(0f, 1f) else 0f },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Without a cover, a 40 dp spacer takes its place so the buttons stay in the same
                // spots.
                if (coverUrl != null) {
                    AsyncImage(
                        model = coverUrl,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Spacer(Modifier.size(40.dp))
                }
                IconButton(onClick = onPrevious) {
                    Icon(Icons.Default.SkipPrevious, contentDescription = "Previous paragraph")
                }
                // The same button is used here and in the mini player, so its loading behaviour
                // matches in both places.
                PlayPauseButton(isPlaying, isLoadingTTS, onPlayPause)
                IconButton(onClick = onNext) {
                    Icon(Icons.Default.SkipNext, contentDescription = "Next paragraph")
                }
                // 点击切换到下一个速度档位
                TextButton(onClick = {
                    val next = PLAYBACK_SPEEDS.firstOrNull { it > playbackSpeed } ?: PLAYBACK_SPEEDS.first()
                    onSpeedChange(next)
                }) {
                    // The label prints the raw float, so 1f shows as "1.0x". The click above picks
                    // the first speed greater than the current one: 1.25 goes to 1.5, 2.0 wraps to
                    // 0.75, and an off-list 1.1 goes to 1.25.
                    Text("${playbackSpeed}x")
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TOCSheet(
    tocItems: List<MarkdownTocItem>,
    currentParagraphIndex: Int,
    onItemClick: (MarkdownTocItem) -> Unit,
    onDismiss: () -> Unit
) {
    // 当前章节：起始段落不晚于当前段落的最后一个目录项
    val currentItem = tocItems.lastOrNull { it.paragraphIndex <= currentParagraphIndex }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(
            "Contents",
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
        )
        HorizontalDivider()
        LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
            // currentItem assumes entries are ordered by paragraphIndex. With items at 0, 12 and
            // 30 and current paragraph 15, the item at 12 is bold. Indentation is 24 dp plus 16 dp
            // per level above 1, so level 3 gets 56 dp, and a level of 0 or below clamps to 24 dp.
            items(tocItems) { item ->
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = if (item == currentItem) FontWeight.Bold else FontWeight.Normal,
                    color = if (item == currentItem) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onItemClick(item) }
                        .padding(start = (24 + 16 * (item.level - 1).coerceAtLeast(0)).dp, end = 24.dp, top = 12.dp, bottom = 12.dp)
                )
            }
        }
    }
}

/** 播放/暂停按钮：语音加载中显示转圈并禁用（播放页与迷你播放器共用） */
@Composable
internal fun PlayPauseButton(isPlaying: Boolean, isLoadingTTS: Boolean, onClick: () -> Unit) {
    // While TTS is loading, the button is disabled so taps are ignored, and a 24 dp spinner takes
    // the icon's place.
    IconButton(onClick = onClick, enabled = !isLoadingTTS) {
        if (isLoadingTTS) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        } else {
            Icon(
                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = if (isPlaying) "Pause" else "Play"
            )
        }
    }
}
