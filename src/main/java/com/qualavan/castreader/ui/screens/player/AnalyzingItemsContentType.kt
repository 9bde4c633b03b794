/*
 * Turns a per-string content-type function into one that takes an index into items.
 */
package com.qualavan.castreader.ui.screens.player

internal class AnalyzingItemsContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
