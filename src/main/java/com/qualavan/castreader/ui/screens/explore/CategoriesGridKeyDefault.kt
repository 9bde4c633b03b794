package com.qualavan.castreader.ui.screens.explore

/**
 * Default per-item lambda of the categories grid: yields null for every item.
 */
internal object CategoriesGridKeyDefault : (Any?) -> Any? {
    /**
     * Yields null for every item, so no item gets its own key.
     */
    override fun invoke(item: Any?): Any? = null
}
