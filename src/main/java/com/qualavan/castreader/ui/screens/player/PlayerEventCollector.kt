/*
 * Routes player events to paragraph navigation on the view model: NextParagraph and
 * PreviousParagraph call the matching method, and every other event is ignored.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.player.manager.PlayerEvent

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerEventCollector(private val viewModel: PlayerViewModel) : FlowCollector<PlayerEvent> {
        override suspend fun emit(value: PlayerEvent) {
            when (value) {
                is PlayerEvent.NextParagraph -> viewModel.nextParagraph()
                is PlayerEvent.PreviousParagraph -> viewModel.previousParagraph()
                else -> Unit
            }
        }
    }
