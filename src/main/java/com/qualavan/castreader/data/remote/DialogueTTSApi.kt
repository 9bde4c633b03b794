/*
 * Declares one suspend Retrofit call that posts a DialogueTTSRequest as the request body and
 * decodes the reply into DialogueTTSResponse.
 */
package com.qualavan.castreader.data.remote

import com.qualavan.castreader.data.model.DialogueTTSRequest
import com.qualavan.castreader.data.model.DialogueTTSResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface DialogueTTSApi {

    @POST("api/captioned_speech_dialogues")
    suspend fun generateDialogueTTS(@Body request: DialogueTTSRequest): DialogueTTSResponse
}
