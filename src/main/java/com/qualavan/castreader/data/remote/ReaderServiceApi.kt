/*
 * Declares Retrofit calls for listing a user's documents, for submitting content either as form
 * fields that name a file path or as an attached file, and for requesting speech generation. Each
 * suspend call performs one request and returns the decoded reply body.
 */
package com.qualavan.castreader.data.remote

import com.qualavan.castreader.data.model.DocumentListResponse
import com.qualavan.castreader.data.model.EPUBUploadResponse
import com.qualavan.castreader.data.model.TTSRequest
import com.qualavan.castreader.data.model.TTSResponse
import com.qualavan.castreader.data.model.UploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ReaderServiceApi {

    /**
     * limit and offset page through the list; without them the call asks for up to 100 entries
     * starting at offset 0.
     */
    @GET("documents")
    suspend fun getDocuments(
        @Query("user_id") userId: String,
        @Query("limit") limit: Int = 100,
        @Query("offset") offset: Int = 0,
    ): DocumentListResponse

    @Multipart
    @POST("async-md-upload-by-url")
    suspend fun uploadByUrl(
        @Part("filename") name: RequestBody,
        @Part("filepath") url: RequestBody,
        @Part("user_id") visitorId: RequestBody,
        @Part("voice_id") ttsVoice: RequestBody,
    ): UploadResponse

    @Multipart
    @POST("upload")
    suspend fun uploadEPUB(
        @Part file: MultipartBody.Part,
        @Part("user_id") userId: RequestBody,
        @Part("voice_id") voiceId: RequestBody,
    ): EPUBUploadResponse

    @POST("api/captioned_speech_partly")
    suspend fun generateTTS(@Body request: TTSRequest): TTSResponse
}
