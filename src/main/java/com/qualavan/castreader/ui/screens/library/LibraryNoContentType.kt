package com.qualavan.castreader.ui.screens.library

/**
 * No content type - single item type.
 */
internal object LibraryNoContentType : (Any?) -> Nothing? {
    /**
     * Null for every item puts all items under one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
