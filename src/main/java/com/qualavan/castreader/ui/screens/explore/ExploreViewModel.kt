package com.qualavan.castreader.ui.screens.explore

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "ExploreViewModel"
