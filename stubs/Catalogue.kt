// Stand-in for the book catalogue: on the main API html-ebook (detail and related books),
// html-ebook-page (one genre, paged from 1), genre and api/books/search (also search-html-books);
// on the web API api/collections, api/collections/{id}/books and api/books/genres; and the books'
// HTML content files. Everything is computed from stubs/data/catalog.json and stubs/data/books/*.html.
package stubs

import org.jsoup.Jsoup

@Suppress("UNCHECKED_CAST")
class Catalogue(private val url: String) {
    private val data = parseJson(dataFile("catalog.json")!!)
    private val books = data["books"] as List<Map<String, Any?>>
    private val collections = (data["collections"] as List<Map<String, Any?>>).sortedBy { it.int("priority", 0) }
    /** Each book's plain text, lower case, for search. */
    private val texts = books.associate { it["uid"] to Jsoup.parse(html(it["uid"] as String)).text().lowercase() }

    fun book(uid: String) = books.find { it["uid"] == uid }

    fun html(uid: String): String = dataFile("books/$uid.html")!!

    private fun genresOf(book: Map<String, Any?>) = book["genres"] as List<String>

    private fun cover(book: Map<String, Any?>) = "${url}images/cover/${book["uid"]}.png"

    /** Genre names with their book counts, most books first. */
    private fun genreCounts() = books.flatMap(::genresOf).groupingBy { it }.eachCount().entries
        .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })

    /** A book as the list endpoints give it (data/model/Book). */
    private fun summary(book: Map<String, Any?>) = mapOf(
        "uid" to book["uid"], "name" to book["name"], "cover" to cover(book), "genre" to genresOf(book),
        "description" to book["description"],
        "metadata" to mapOf("cover" to cover(book), "title" to book["name"], "author" to book["author"],
            "rating" to book["rating"], "description" to book["description"], "date" to book["date"]),
    )

    private fun page(list: List<Map<String, Any?>>, offset: Int, size: Int) = mapOf(
        "success" to true,
        "data" to mapOf("list" to list.drop(offset.coerceAtLeast(0)).take(size.coerceAtLeast(0)).map(::summary), "count" to list.size),
    )

    fun detail(uid: String): Reply {
        val book = book(uid) ?: return notFound("book $uid")
        val headings = Jsoup.parse(html(uid)).select("h2[id]").map { mapOf("href" to "#${it.id()}", "text" to it.text()) }
        val related = books.filter { it != book && genresOf(it).any { g -> g in genresOf(book) } }
        return json(mapOf("success" to true, "data" to mapOf(
            "book" to mapOf(
                "uid" to uid, "name" to book["name"], "cover" to cover(book), "author" to book["author"],
                "genre" to genresOf(book), "indices" to headings, "content" to "${url}books/$uid.html",
                "metadata" to mapOf("cover" to cover(book), "title" to book["name"], "author" to book["author"],
                    "rating" to book["rating"], "description" to book["description"], "publisher" to book["publisher"],
                    "language" to "en", "review_count" to book["reviews"], "date" to book["date"], "genre" to genresOf(book)),
            ),
            "related_books" to related.map { mapOf("uid" to it["uid"], "name" to it["name"], "cover" to cover(it)) },
        )))
    }

    fun content(uid: String): Reply =
        if (book(uid) == null) notFound("book $uid") else Reply(200, "text/html; charset=utf-8", html(uid))

    /**
     * One genre's books; pages count from 1. Without a genre, all books; given the id of a collection
     * that is not a genre (a curated shelf's View all), that collection's books.
     */
    fun genrePage(genre: String?, pageNumber: Int, pageSize: Int): Reply {
        val curated = collections.find { it["id"] == genre && it["genre"] == null }
        val list = when {
            genre.isNullOrBlank() -> books
            curated != null -> booksOf(curated)
            else -> books.filter { genre in genresOf(it) }
        }
        return json(page(list, (pageNumber.coerceAtLeast(1) - 1) * pageSize, pageSize))
    }

    fun genreNames(number: Int) = json(mapOf("success" to true, "list" to genreCounts().take(number).map { it.key }))

    fun genres(limit: Int): Reply {
        val counts = genreCounts()
        return json(mapOf("success" to true, "total" to counts.size, "data" to counts.take(limit).map { (name, count) ->
            mapOf("name" to name, "count" to count, "cover" to cover(books.first { name in genresOf(it) }))
        }))
    }

    /** The collections, without the keys that say which books they gather. */
    fun collections() = json(mapOf("success" to true, "data" to collections.map { it - "genre" - "books" }))

    fun collectionBooks(id: String): Reply {
        val collection = collections.find { it["id"] == id } ?: return notFound("collection $id")
        val list = booksOf(collection)
        return json(mapOf("success" to true, "data" to mapOf(
            "collection" to collection.filterKeys { it in listOf("id", "name", "nameKey", "icon", "description") },
            "books" to list.map(::summary), "total" to list.size,
        )))
    }

    private fun booksOf(collection: Map<String, Any?>): List<Map<String, Any?>> {
        val genre = collection["genre"] as String?
        return if (genre != null) books.filter { genre in genresOf(it) } else (collection["books"] as List<String>).mapNotNull(::book)
    }

    /**
     * Books whose title, author or text holds every word of `text`, those with the words in title
     * or author first; `page_number` counts pages of `page_size` from 0.
     */
    fun search(request: Map<String, Any?>): Reply {
        val words = (request["text"] as String? ?: "").lowercase().split(Regex("\\W+")).filter { it.isNotBlank() }
        val pageSize = request.int("page_size", 30)
        val found = if (words.isEmpty()) emptyList() else books.filter { book ->
            val haystack = "${book["name"]} ${book["author"]}".lowercase() + " " + texts[book["uid"]]
            words.all { it in haystack }
        }.sortedByDescending { book -> words.all { it in "${book["name"]} ${book["author"]}".lowercase() } }
        return json(page(found, request.int("page_number", 0) * pageSize, pageSize))
    }
}
