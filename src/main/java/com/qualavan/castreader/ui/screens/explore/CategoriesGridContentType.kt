/*
 * Adapts a per-genre content-type lambda to the grid's index-based form by looking up the genre at
 * that index.
 */
package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.Genre

internal class CategoriesGridContentType(
    private val contentType: (Genre) -> Any?,
    private val items: List<Genre>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
