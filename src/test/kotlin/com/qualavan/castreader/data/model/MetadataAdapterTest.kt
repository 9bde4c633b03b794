/*
 * Checks the Moshi adapters for Book and BookDetail built from NetworkModule's Moshi. Metadata
 * fields read leniently: values of the wrong shape become null or a default instead of failing the
 * whole book. Written books read back equal, and a missing required key throws.
 */
package com.qualavan.castreader.data.model

import com.qualavan.castreader.di.NetworkModule
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class MetadataAdapterTest {

    private val moshi = NetworkModule.provideMoshi()
    private val bookAdapter = moshi.adapter(Book::class.java)
    private val detailAdapter = moshi.adapter(BookDetail::class.java)

    /**
     * Places the raw rating JSON beside a title and an unknown array field, so each case also
     * shows that the unknown key is skipped.
     */
    private fun bookRating(rating: String) =
        bookAdapter.fromJson("""{"uid":"b1","name":"N","metadata":{"rating":$rating,"title":"T","extra":[1]}}""")!!.metadata!!

    @Test
    fun bookMetadataRatingReadsNumberOrStringAndDropsTheRest() {
        assertEquals(BookMetadata(title = "T", rating = 4.5), bookRating("4.5"))
        assertEquals(4.2, bookRating("\"4.2\"").rating!!, 0.0)
        // A non-numeric string, JSON null, an array and a boolean all give a null rating, while
        // the rest of the metadata still reads.
        listOf("\"N/A\"", "null", "[5]", "true").forEach { assertNull(bookRating(it).rating) }
        assertNull(bookAdapter.fromJson("""{"uid":"b1","name":"N","metadata":null}""")!!.metadata)

        val book = Book(uid = "b1", name = "N", metadata = BookMetadata(cover = "c", rating = 3.0, date = "2020"))
        // Whatever toJson writes, fromJson must read back as an equal Book.
        assertEquals(book, bookAdapter.fromJson(bookAdapter.toJson(book)))
    }

    @Test
    fun bookDetailMetadataReadsGenreAsStringOrListAndLenientNumbers() {
        fun metadata(body: String) =
            detailAdapter.fromJson("""{"uid":"d1","name":"N","metadata":{$body}}""")!!.metadata!!

        // Numeric strings become numbers, and a number in cover becomes its text. A genre string
        // splits only where a comma is followed by a space, so "Fiction, Mystery,Noir" gives
        // Fiction and Mystery,Noir.
        val read = metadata(""""rating":"3.5","review_count":"120","genre":"Fiction, Mystery,Noir","cover":2021""")
        assertEquals(BookDetailMetadata(cover = "2021", rating = 3.5, reviewCount = 120, genre = listOf("Fiction", "Mystery,Noir")), read)
        // Non-string items inside a genre list are skipped.
        assertEquals(listOf("A", "B"), metadata(""""genre":["A",1,null,"B"]""").genre)
        // An empty genre string gives an empty list, not a list holding one empty item.
        assertEquals(emptyList<String>(), metadata(""""genre":""""").genre)
        // Every field of the wrong shape falls back to its default, leaving only the title.
        val dropped = metadata(""""genre":{"a":1},"rating":{},"review_count":"many","author":["A","B"],"date":true,"title":"kept"""")
        assertEquals(BookDetailMetadata(title = "kept"), dropped)

        val detail = BookDetail(uid = "d1", name = "N", metadata = BookDetailMetadata(rating = 4.0, reviewCount = 7, genre = listOf("X")))
        assertEquals(detail, detailAdapter.fromJson(detailAdapter.toJson(detail)))
    }

    @Test
    fun missingRequiredKeyFails() {
        // Book needs uid and BookDetail needs name; leaving either out throws instead of giving an
        // empty field.
        assertThrows(JsonDataException::class.java) { bookAdapter.fromJson("""{"name":"N"}""") }
        assertThrows(JsonDataException::class.java) { detailAdapter.fromJson("""{"uid":"d1"}""") }
    }
}
