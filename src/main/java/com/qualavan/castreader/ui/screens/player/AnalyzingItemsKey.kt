/*
 * Looks up the string at an index and passes it to key.
 */
package com.qualavan.castreader.ui.screens.player

internal class AnalyzingItemsKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
