/*
 * A key function that returns null for every string it gets.
 */
package com.qualavan.castreader.ui.screens.player

internal object AnalyzingItemsDefaultKey : (String) -> Any? {
    override fun invoke(item: String): Any? = null
}
