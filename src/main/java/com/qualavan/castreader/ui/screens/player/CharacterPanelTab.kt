/*
 * Enumerates the three tabs a character panel can switch between.
 */
package com.qualavan.castreader.ui.screens.player

enum class CharacterPanelTab { LIST, AVATAR, RELATION }
