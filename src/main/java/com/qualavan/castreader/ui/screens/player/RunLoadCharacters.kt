/*
 * Loads a book's characters and dialogue protocol into the UI state and the playback controller,
 * and prefers the repository cache. Cached data is used only when both the characters and the
 * protocol are present; that path marks status "completed" and returns early. Otherwise both come
 * from the API, and the analysis status is read from the repository. A failed fetch sets only
 * status "not_analyzed".
 */
package com.qualavan.castreader.ui.screens.player

import kotlinx.coroutines.flow.update

/**
 * Run load characters.
 */
internal suspend fun PlayerViewModel.runLoadCharacters(bookId: String) {
    android.util.Log.d("PlayerViewModel", "loadCharacters: START bookId=$bookId")
    
    // 先尝试从缓存获取
    val cachedCharacters = characterRepository.getCachedCharacters(bookId)
    val cachedProtocol = characterRepository.getCachedProtocol(bookId)
    android.util.Log.d("PlayerViewModel", "loadCharacters: cache check - characters=${cachedCharacters?.size}, protocol=${cachedProtocol != null}, dialogues=${cachedProtocol?.dialogues?.size ?: 0}")
    
    // A cached character list without a protocol, or a protocol without a list, counts as a miss
    // and falls through to the API.
    if (cachedCharacters != null && cachedProtocol != null) {
        android.util.Log.d("PlayerViewModel", "loadCharacters: using cached data, chars=${cachedCharacters.size}, dialogues=${cachedProtocol.dialogues?.size ?: 0}")
        // Here highlighting depends only on a non-empty list, because the protocol is already
        // known to be non-null.
        _uiState.update {
            it.copy(
                characters = cachedCharacters,
                protocol = cachedProtocol,
                analysisStatus = "completed",
                dialogueHighlightEnabled = cachedCharacters.isNotEmpty()
            )
        }
        android.util.Log.d("PlayerViewModel", "loadCharacters: uiState updated with cached data, dialogueHighlightEnabled=${cachedCharacters.isNotEmpty()}")
        // 设置到 PlaybackController
        playbackController.setProtocol(cachedProtocol)
        playbackController.setCharacters(cachedCharacters)
        // The return keeps the API fetch from running after a full cache hit.
        return
    }
    
    android.util.Log.d("PlayerViewModel", "loadCharacters: fetching from API...")
    
    // 缓存缺失时从 API 获取角色和台词协议
    characterRepository.getCharactersAndProtocol(bookId)
        .onSuccess { (characters, protocol) ->
            val status = characterRepository.getAnalysisStatus(bookId)
            android.util.Log.d("PlayerViewModel", "loadCharacters: API success - chars=${characters.size}, protocol=${protocol != null}, dialogues=${protocol?.dialogues?.size ?: 0}, status=$status")
            // Unlike the cache path, highlighting here also needs a protocol. Five characters with
            // a null protocol leave it off.
            val shouldEnableHighlight = characters.isNotEmpty() && protocol != null
            _uiState.update {
                it.copy(
                    characters = characters,
                    protocol = protocol,
                    analysisStatus = status,
                    dialogueHighlightEnabled = shouldEnableHighlight
                )
            }
            android.util.Log.d("PlayerViewModel", "loadCharacters: uiState updated, dialogueHighlightEnabled=$shouldEnableHighlight")
            // 设置到 PlaybackController
            if (protocol != null) {
                // When the protocol is null, the controller gets neither the protocol nor the
                // characters.
                playbackController.setProtocol(protocol)
                // 设置角色信息
                playbackController.setCharacters(characters)
            }
        }
        .onFailure { error ->
            android.util.Log.e("PlayerViewModel", "loadCharacters: API failed", error)
            // The characters and protocol already in the UI state are left unchanged.
            _uiState.update {
                it.copy(analysisStatus = "not_analyzed")
            }
        }
}
