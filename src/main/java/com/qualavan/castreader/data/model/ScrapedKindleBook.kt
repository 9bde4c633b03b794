package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

import links.EbookLinks

import storefront.Storefronts

import validation.AsinValidator

/**
 * A book scraped from the Kindle library page.
 *
 * [toKindleBook] turns it into a [KindleBook].
 */
@JsonClass(generateAdapter = true)
data class ScrapedKindleBook(
    val id: String = "",
    val asin: String? = null,
    val title: String = "",
    val author: String? = null,
    val coverURL: String? = null,
    val readerURL: String = "",
    val progressLabel: String? = null,
) {
    companion object {
        /**
         * Turns a [ScrapedKindleBook] into a [KindleBook]:
         *
         *  - a blank id falls back to the ASIN, then the reader URL, then the title;
         *  - only a valid ASIN is kept;
         *  - the storefront comes from the reader URL, else from [activePanelUrl];
         *  - a blank reader URL is built from the ASIN and the storefront;
         *  - the book must pass [KindleBook.isSupported].
         *
         * Returns `null` if the title is shorter than two characters, the id is
         * blank, or the book is not supported.
         */
        fun toKindleBook(
            b: ScrapedKindleBook,
            activePanelUrl: String,
        ): KindleBook? {
            // Every book made by one call gets this same sync time.
            val now = System.currentTimeMillis()
            val asin = b.asin
            val readerURL = b.readerURL
            val title = b.title.trim()
            // Any non-blank ASIN becomes the id, even an invalid one. A blank ASIN falls back to
            // the reader URL, then the title.
            val id = b.id.ifBlank {
                when {
                    asin.isNullOrBlank() -> readerURL.ifBlank { title }
                    else -> asin
                }
            }
            // The title is checked after trimming, so " a " counts as one character and is
            // rejected.
            if (title.length < 2 || id.isBlank()) return null

            // An invalid ASIN is dropped here, but it may still be in use as the id.
            val validAsin = asin?.takeIf { AsinValidator.isValid(it) }
            // The storefront from the reader URL wins, and the panel URL is only the fallback.
            val parsedStorefrontID = Storefronts
                .fromReaderUrl(readerURL)?.storefrontId
                ?: Storefronts.fromPanelUrl(activePanelUrl)?.storefrontId
            // With a blank reader URL and no valid ASIN, the URL stays empty.
            val resolvedReaderURL = readerURL.ifBlank {
                validAsin?.let { a ->
                    (Storefronts.byId(parsedStorefrontID) ?: Storefronts.defaultStorefront()).readerUrlFor(a)
                }.orEmpty()
            }
            // Use the URL built from the storefront and the ASIN when one can be made.
            val bestReaderURL = EbookLinks.regionalReaderUrl(
                resolvedReaderURL,
                validAsin,
                parsedStorefrontID,
            ) ?: resolvedReaderURL
            val book = KindleBook(
                id = id,
                asin = validAsin,
                title = title,
                author = b.author.orEmpty(),
                coverURL = b.coverURL?.takeIf { it.isNotBlank() },
                readerURL = bestReaderURL,
                progressLabel = b.progressLabel.orEmpty(),
                lastSyncedAt = now,
                storefrontID = parsedStorefrontID,
            )
            return if (book.isSupported) book else null
        }
    }
}
