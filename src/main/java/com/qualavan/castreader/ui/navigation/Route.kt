/*
 * Defines navigation destinations as a closed set of route patterns; the two parameterized ones
 * provide createRoute to fill their placeholder.
 */
package com.qualavan.castreader.ui.navigation

sealed class Route(val route: String) {
    data object Explore : Route("explore")
    data object Library : Route("library")
    data object Player : Route("player")
    data object Search : Route("search")
    data object BookDetail : Route("book/{bookId}") {
        /**
         * For example, bookId "42" yields "book/42", matching the pattern above; the id is
         * inserted as given.
         */
        fun createRoute(bookId: String) = "book/$bookId"
    }
    data object CategoryList : Route("category/{genre}") {
        fun createRoute(genre: String) = "category/$genre"
    }
}
