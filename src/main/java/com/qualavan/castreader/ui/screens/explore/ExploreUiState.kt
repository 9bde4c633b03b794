/*
 * Immutable snapshot of the Explore screen, swapped whole through copy on each change; book maps
 * are keyed by collection id or genre name, and the loading sets hold keys whose request is in
 * flight.
 */
package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookCollection
import com.qualavan.castreader.data.model.Genre

/**
 * The ViewModel keeps legacyGenres as the first visibleGenresCount names of allLegacyGenres, so
 * hasMoreGenres stays true while some names are still hidden.
 */
data class ExploreUiState(
    val collections: List<BookCollection> = emptyList(),
    val collectionBooks: Map<String, List<Book>> = emptyMap(),
    val loadingCollections: Set<String> = emptySet(),
    val forYouDisplayBooks: List<Book> = emptyList(),
    
    // Genres
    val genres: List<Genre> = emptyList(),
    val legacyGenres: List<String> = emptyList(),
    val allLegacyGenres: List<String> = emptyList(),
    val booksByGenre: Map<String, List<Book>> = emptyMap(),
    val loadingGenres: Set<String> = emptySet(),
    val visibleGenresCount: Int = 10,
    
    val isLoading: Boolean = false,
    val error: String? = null
) {
    // Helper for Explore screen logic
    val hasMoreGenres: Boolean
        get() = legacyGenres.size < allLegacyGenres.size
}
