package com.qualavan.castreader.player.manager

/**
 * Log tag, private to this file, so other files cannot use it.
 */
private const val TAG = "PlaybackController"
