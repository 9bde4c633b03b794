package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.Genre

/**
 * Maps a grid index to the key of the genre at that index.
 */
private class CategoriesGridKey(
    private val key: (Genre) -> Any?,
    private val items: List<Genre>,
) : (Int) -> Any? {
    /**
     * index must lie within items; the key is taken from the genre, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
