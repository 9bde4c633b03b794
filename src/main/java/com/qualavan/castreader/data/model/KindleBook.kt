package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass
import exclusion.ExcludedTerms
import language.LanguageCatalog
import narration.NarrationLocales

@JsonClass(generateAdapter = true)
data class KindleBook(
    val id: String,
    val asin: String? = null,
    val title: String,
    val author: String = "",
    val coverURL: String? = null,
    val readerURL: String,
    val progressLabel: String = "",
    val lastOpenedAt: Long? = null,
    val lastSyncedAt: Long = System.currentTimeMillis(),
    val addedAtEpochMs: Long = 0L,
    val lastReadPageKey: String? = null,
    /** URL of the last-read page; used instead of [readerURL] when it isn't blank. */
    val lastReadURL: String? = null,
    /** Storefront the book belongs to; its catalog language is tried first. */
    val storefrontID: String? = null,
    val narrationLanguage: String? = null
) {
    /**
     * Chooses a language code: the storefront's, else the reader URL's when the
     * catalog marks it preferred, else the page's, else the catalog default. That
     * code goes with the reader URL (the last-read one when set) and the ASIN to
     * [NarrationLocales.pick]; when nothing is picked, that code is returned.
     */
    fun resolveNarrationLanguage(pageCode: String?): String {
        // A blank last-read URL counts as unset, so the saved reader URL is used instead.
        val readerURL = lastReadURL?.takeUnless(String::isBlank) ?: this.readerURL
        // The reader URL's language beats the page's only when the catalog marks it preferred. A
        // non-preferred match falls through to the page code.
        val fallback =
            LanguageCatalog.find(storefrontID)?.code
                ?: LanguageCatalog.fromURL(readerURL)?.takeIf { it.isPreferred }?.code
                ?: LanguageCatalog.find(pageCode)?.code
                ?: LanguageCatalog.default().code
        return NarrationLocales.pick(readerURL, asin, fallback) ?: fallback
    }

    /** Whether the app can narrate this book: a title of at least two characters, no
     *  excluded term in the title or reader URL, a reader URL the language catalog
     *  recognizes, and an allowed ASIN, id or URL or a reader URL the catalog accepts. */
    val isSupported: Boolean
        get() {
            val titleText = title.trim()
            if (titleText.length < 2) return false

            val normalizedTitle = titleText.lowercase()
            if (ExcludedTerms.titles.any { normalizedTitle.contains(it) }) return false

            val url = readerURL.trim()
            if (url.isBlank()) return false

            // Titles and URLs are lowercased before the excluded-term checks, so letter case in
            // the book data never affects a match.
            val normalizedURL = url.lowercase()
            if (ExcludedTerms.terms.any { normalizedURL.contains(it) }) return false

            // An unrecognized reader URL is rejected even when the ASIN or id is allowed.
            if (LanguageCatalog.fromURL(url) == null) return false

            // Any one of ASIN, id or URL being allowed is enough.
            val allowed =
                ExcludedTerms.isAllowed(asin) || ExcludedTerms.isAllowed(id) || ExcludedTerms.isAllowed(url)
            val readerHost = LanguageCatalog.isReaderURL(url)
            return allowed || readerHost
        }
}
