/*
 * Declares the Retrofit endpoints for searching books, reading book details, browsing books by
 * genre, fetching genres and credentials from the sts endpoint, and the per-book explore
 * operations on protocol, characters, analysis and avatars. Each method is a suspend function that
 * sends one HTTP request, and Retrofit decodes the reply body into the declared response type. For
 * suspend methods returning a body type, Retrofit throws HttpException on a non-2xx status instead
 * of returning a value.
 */
package com.qualavan.castreader.data.remote

import com.qualavan.castreader.data.model.AnalyzeRequest
import com.qualavan.castreader.data.model.AnalyzeResponse
import com.qualavan.castreader.data.model.AnalyzeStatusResponse
import com.qualavan.castreader.data.model.AvatarResponse
import com.qualavan.castreader.data.model.BookDetailResponse
import com.qualavan.castreader.data.model.BookListResponse
import com.qualavan.castreader.data.model.CharactersResponse
import com.qualavan.castreader.data.model.GenreResponse
import com.qualavan.castreader.data.model.ProtocolResponse
import com.qualavan.castreader.data.model.STSResponse
import com.qualavan.castreader.data.model.SearchRequest
import com.qualavan.castreader.data.model.SearchResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CastReaderApi {

    @POST("search-html-books")
    suspend fun searchBooks(@Body request: SearchRequest): SearchResponse

    @GET("html-ebook")
    suspend fun getBookDetail(
        @Query("uid") uid: String,
    ): BookDetailResponse

    /**
     * A caller passing only genre requests page 1 with 20 items. All three query parameters are
     * always sent because none of the values can be null.
     */
    @GET("html-ebook-page")
    suspend fun getBooksByGenre(
        @Query("page_number") page: Int = 1,
        @Query("page_size") pageSize: Int = 20,
        @Query("genre") genre: String,
    ): BookListResponse

    /**
     * When number is not given it defaults to 100, and it is sent as the number query parameter on
     * every call.
     */
    @GET("genre")
    suspend fun getGenres(
        @Query("number") number: Int = 100,
    ): GenreResponse

    @GET("sts")
    suspend fun getSTSCredentials(): STSResponse

    /**
     * Retrofit substitutes bookId into the {bookId} segment and URL-encodes it before sending.
     */
    @GET("api/explore/book/{bookId}/protocol")
    suspend fun getBookProtocol(
        @Path("bookId") bookId: String,
    ): ProtocolResponse

    /**
     * Sends the same SearchRequest body as searchBooks, but to a different path, and decodes the
     * reply into the same SearchResponse type.
     */
    @POST("api/books/search")
    suspend fun searchBooksV2(@Body request: SearchRequest): SearchResponse

    @GET("api/explore/book/{bookId}/characters")
    suspend fun getBookCharacters(
        @Path("bookId") bookId: String,
    ): CharactersResponse

    @GET("api/explore/book/{bookId}/analyze/status")
    suspend fun getAnalyzeStatus(
        @Path("bookId") bookId: String,
    ): AnalyzeStatusResponse

    @POST("api/explore/book/{bookId}/analyze/process-all")
    suspend fun analyzeBookCharacters(
        @Path("bookId") bookId: String,
        @Body request: AnalyzeRequest,
    ): AnalyzeResponse

    /**
     * Both placeholders are filled and encoded separately, and no request body is sent.
     */
    @POST("api/explore/book/{bookId}/characters/{charId}/avatar")
    suspend fun generateCharacterAvatar(
        @Path("bookId") bookId: String,
        @Path("charId") charId: String,
    ): AvatarResponse

    /**
     * The paths above have no leading slash, so Retrofit resolves them relative to the base URL it
     * is built with.
     */
    companion object {
        const val BASE_URL = "https://api.service.example/"
        const val WEB_URL = "https://web.service.example/"
        const val READER_SERVICE_URL = "https://api.service.example:8123/"
    }
}
