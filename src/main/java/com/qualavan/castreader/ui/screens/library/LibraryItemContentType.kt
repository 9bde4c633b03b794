/*
 * Maps a list index to a content type by passing the document at that index to contentType.
 */
package com.qualavan.castreader.ui.screens.library

import com.qualavan.castreader.data.model.Document

/**
 * Content types for library items.
 */
internal class LibraryItemContentType(
    private val items: List<Document>,
    private val contentType: (Document) -> Any?
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
