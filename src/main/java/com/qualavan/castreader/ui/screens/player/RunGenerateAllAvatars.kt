/*
 * Calls generateAvatar for each character in order, three per batch. It waits 500 ms after every
 * batch, including the last; seven characters give batches of 3, 3 and 1 and three waits.
 */
package com.qualavan.castreader.ui.screens.player

/**
 * 批量生成所有角色的头像（限流处理）
 * @param characters 角色列表
 */
internal suspend fun PlayerViewModel.runGenerateAllAvatars(characters: List<com.qualavan.castreader.data.model.BookCharacter>) {
    // 分批处理，每批3个，避免并发过高
    characters.chunked(3).forEach { batch ->
        batch.forEach { character ->
            generateAvatar(character)
        }
        kotlinx.coroutines.delay(500)
    }
}
