/*
 * Declares Retrofit calls for browsing collections and genres, and for the per-book explore
 * operations. Those operations read a book's protocol and characters, check analysis status, start
 * analysis of all characters and generate a character avatar. The explore paths and signatures
 * match the ones in CastReaderApi, so the server they reach depends only on the base URL each
 * interface's Retrofit instance is built with. Each suspend call sends one request and decodes the
 * reply into its response type.
 */
package com.qualavan.castreader.data.remote

import com.qualavan.castreader.data.model.AnalyzeRequest
import com.qualavan.castreader.data.model.AnalyzeResponse
import com.qualavan.castreader.data.model.AnalyzeStatusResponse
import com.qualavan.castreader.data.model.AvatarResponse
import com.qualavan.castreader.data.model.CharactersResponse
import com.qualavan.castreader.data.model.CollectionBooksResponse
import com.qualavan.castreader.data.model.CollectionsResponse
import com.qualavan.castreader.data.model.GenresResponse
import com.qualavan.castreader.data.model.ProtocolResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WebApi {

    @GET("api/collections")
    suspend fun getCollections(): CollectionsResponse

    /**
     * Retrofit URL-encodes collectionId into the {collectionId} segment, so an id that contains a
     * slash still stays a single path segment.
     */
    @GET("api/collections/{collectionId}/books")
    suspend fun getCollectionBooks(
        @Path("collectionId") collectionId: String,
    ): CollectionBooksResponse

    /**
     * When limit is not given it defaults to 12, and it is sent on every call.
     */
    @GET("api/books/genres")
    suspend fun getGenresWithDetails(
        @Query("limit") limit: Int = 12,
    ): GenresResponse

    @GET("api/explore/book/{bookId}/protocol")
    suspend fun getBookProtocol(
        @Path("bookId") bookId: String,
    ): ProtocolResponse

    @GET("api/explore/book/{bookId}/characters")
    suspend fun getBookCharacters(
        @Path("bookId") bookId: String,
    ): CharactersResponse

    @GET("api/explore/book/{bookId}/analyze/status")
    suspend fun getAnalyzeStatus(
        @Path("bookId") bookId: String,
    ): AnalyzeStatusResponse

    /**
     * bookId goes into the path and the AnalyzeRequest is serialized as the body; both are
     * required.
     */
    @POST("api/explore/book/{bookId}/analyze/process-all")
    suspend fun analyzeBookCharacters(
        @Path("bookId") bookId: String,
        @Body request: AnalyzeRequest,
    ): AnalyzeResponse

    /**
     * Both path placeholders must be filled, and no request body is sent.
     */
    @POST("api/explore/book/{bookId}/characters/{charId}/avatar")
    suspend fun generateCharacterAvatar(
        @Path("bookId") bookId: String,
        @Path("charId") charId: String,
    ): AvatarResponse
}
