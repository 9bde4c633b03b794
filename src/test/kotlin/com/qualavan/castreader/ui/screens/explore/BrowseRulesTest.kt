/*
 * Tests the paging rules behind the explore, category and search screens, with WebApi and
 * CastReaderApi built as dynamic proxies so each case can script page sizes, counts and failures.
 * The screens run under Robolectric in a plain ComponentActivity. Each test scrolls a lazy list
 * and then waits until the calls log equals an expected sequence, which checks which pages were
 * asked for and that no extra page was asked for.
 */
package com.qualavan.castreader.ui.screens.explore

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.qualavan.castreader.data.cache.CacheManager
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookListData
import com.qualavan.castreader.data.model.BookListResponse
import com.qualavan.castreader.data.model.CollectionsResponse
import com.qualavan.castreader.data.model.GenreResponse
import com.qualavan.castreader.data.model.GenresResponse
import com.qualavan.castreader.data.model.SearchRequest
import com.qualavan.castreader.data.model.SearchResponse
import com.qualavan.castreader.data.remote.CastReaderApi
import com.qualavan.castreader.data.remote.WebApi
import com.qualavan.castreader.data.repository.CollectionRepository
import com.qualavan.castreader.di.NetworkModule
import java.io.File
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An API of interface [T] that hands each call's name and arguments (continuation left off) to [answer]. */
private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        answer(method.name, args.orEmpty().dropLast(1))
    } as T

/**
 * Books whose uid and name are the prefix plus each number: books("Book ", 0 until 3) gives Book
 * 0, Book 1 and Book 2.
 */
private fun books(prefix: String, range: IntRange) = range.map { Book(uid = "$prefix$it", name = "$prefix$it") }

/** The rules beneath the browse screens, on cases the stand-in's small catalogue cannot make: fake APIs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowseRulesTest {
    /**
     * createComposeRule launches ComponentActivity, which Robolectric's package manager must list;
     * order 0 registers it before the compose rule at order 1 starts.
     */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so the file is opened only after TemporaryFolder has made its root.
     */
    private val dataStore by lazy { PreferenceDataStoreFactory.create { File(folder.root, "x.preferences_pb") } }
    private val moshi = NetworkModule.provideMoshi()
    /**
     * Shared log of API calls written by the proxies; synchronised, and always read through
     * toList() copies.
     */
    private val calls: MutableList<Any?> = Collections.synchronizedList(mutableListOf())

    /**
     * Finds the vertical scroll container and scrolls until an item with the text is composed,
     * since lazy lists create only the items near the viewport.
     */
    private fun scrollTo(text: String) = rule.onNode(
        hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    ).performScrollToNode(hasText(text))

    /**
     * The whole log must equal the expected list, so an extra call keeps the wait from ending, and
     * it fails after 5 seconds.
     */
    private fun waitForCalls(expected: List<Any?>) = rule.waitUntil(5_000) { calls.toList() == expected }

    @Test
    fun emptyCollectionsAndGenresFallBackToLegacyGenreShelvesTenAtATime() {
        // Empty collections and genres leave the explore screen with only the legacy genre
        // shelves.
        val webApi = fake<WebApi> { name, _ ->
            when (name) {
                "getCollections" -> CollectionsResponse(true, emptyList())
                "getGenresWithDetails" -> GenresResponse(true, emptyList())
                else -> error(name)
            }
        }
        // args[2] is the genre, so each shelf holds one book named after its genre.
        val api = fake<CastReaderApi> { name, args ->
            when (name) {
                "getGenres" -> GenreResponse(true, (1..15).map { "Genre $it" })
                "getBooksByGenre" -> BookListResponse(true, BookListData(listOf(Book(uid = "${args[2]}", name = "Book of ${args[2]}")), 1))
                else -> error(name)
            }
        }
        val viewModel = ExploreViewModel(api, CollectionRepository(webApi, dataStore, moshi), CacheManager(dataStore, moshi), VisitorService(dataStore))
        rule.setContent { ExploreScreen({}, {}, {}, viewModel) }

        // With 15 genres, the first batch holds 10 and shows Load more. One click adds the other
        // 5, after which hasMoreGenres is false and the button is gone.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Book of Genre 1").fetchSemanticsNodes().isNotEmpty() }
        scrollTo("Load more")
        assertEquals(10, viewModel.uiState.value.legacyGenres.size)
        rule.onNodeWithText("Load more").performClick()
        scrollTo("Book of Genre 15")
        assertFalse(viewModel.uiState.value.hasMoreGenres)
        assertEquals(0, rule.onAllNodesWithText("Load more").fetchSemanticsNodes().size)
    }

    @Test
    fun theGenreListAsksForTheNextPageNearItsEndAndStopsAfterAShortPageOrTheCount() {
        // The arguments are page, page size and genre; each call is logged as genre:page before
        // any failure is thrown.
        val api = fake<CastReaderApi> { _, args ->
            val (page, pageSize, genre) = args
            calls.add("$genre:$page")
            // Only the first request for Flaky page 2 throws; by the retry the count is 2 and it
            // succeeds.
            if (genre == "Flaky" && calls.count { it == "Flaky:2" } == 1) error("offline")
            // Every genre has 45 books, so pages of 20 hold 20, 20 and 5.
            val all = books("$genre ", 0 until 45)
            // Long claims 40 books but serves full pages for ever
            val count = if (genre == "Long") 40 else all.size
            // Pages start at 1, so page p skips (p - 1) * pageSize books. For example page 3 skips
            // 40 and takes the last 5. Long instead returns 20 new books on every page.
            BookListResponse(true, BookListData(all.drop(((page as Int) - 1) * (pageSize as Int)).take(pageSize).let {
                if (genre == "Long") books("$genre $page-", 1..20) else it
            }, count))
        }
        val cache = CacheManager(dataStore, moshi)
        rule.setContent { CategoryListScreen("Poetry", {}, {}, CategoryListViewModel(api, cache)) }
        // Scrolling near the end of each loaded page asks for the next one. Page 3 holds only 5
        // books, so reaching Poetry 44 asks for nothing more.
        waitForCalls(listOf("Poetry:1"))
        scrollTo("Poetry 19")
        waitForCalls(listOf("Poetry:1", "Poetry:2"))
        scrollTo("Poetry 39")
        waitForCalls(listOf("Poetry:1", "Poetry:2", "Poetry:3"))
        scrollTo("Poetry 44")
        rule.waitForIdle()
        assertEquals(3, calls.size)

        calls.clear()
        // Long reports 40 books, so after pages 1 and 2 reach that count the remaining loadMore
        // calls ask for nothing.
        CategoryListViewModel(api, cache).run { loadBooks("Long"); repeat(3) { loadMore() } }
        // A failed page shows its error and is asked for again
        val flaky = CategoryListViewModel(api, cache).apply { loadBooks("Flaky"); loadMore() }
        // The failed page 2 leaves its error in the state; the next loadMore asks for page 2
        // again, and afterwards 40 books are held.
        assertEquals("offline", flaky.uiState.value.error)
        flaky.loadMore()
        assertEquals(listOf("Long:1", "Long:2", "Flaky:1", "Flaky:2", "Flaky:2"), calls.toList())
        assertEquals(40, flaky.uiState.value.books.size)
    }

    @Test
    fun searchAsksForTheNextPageNearTheEndUntilAShortPageAndShowsErrors() {
        // Search pages start at 0 over 70 books; the log records only the page number.
        val api = fake<CastReaderApi> { _, args ->
            val request = args[0] as SearchRequest
            calls.add(request.pageNumber)
            // The query broken makes every search throw this message, which the screen has to
            // show.
            if (request.text == "broken") error("Search is down")
            SearchResponse(true, BookListData(books("Book ", 0 until 70).drop(request.pageNumber * request.pageSize).take(request.pageSize), 70))
        }
        rule.setContent { SearchScreen({}, {}, SearchViewModel(api)) }
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("book")
        field.performImeAction()
        // Pages of 30 give 30, 30 and then a short page of 10, so scrolling to Book 69 asks for
        // nothing more.
        waitForCalls(listOf(0))
        scrollTo("Book 29")
        waitForCalls(listOf(0, 1))
        scrollTo("Book 59")
        waitForCalls(listOf(0, 1, 2))
        scrollTo("Book 69")
        rule.waitForIdle()
        assertEquals(3, calls.size)

        field.performTextClearance()
        field.performTextInput("broken")
        field.performImeAction()
        // Waits for the broken search's error text to appear on screen.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Search is down").fetchSemanticsNodes().isNotEmpty() }
    }
}
