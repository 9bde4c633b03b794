/*
 * Wraps the character-analysis web calls for books and caches per-book results in three concurrent
 * maps keyed by book id: the character list, the dialogue protocol, and a status string.
 * analyzeBook runs the analysis through the long-timeout client, then drops the book's cached data
 * and marks it completed, so the next getCharacters or getProtocol call fetches fresh results. The
 * fetch methods fill the caches, and the status map they write is read by getAnalysisStatus,
 * isAnalyzed and isAnalyzing without any network call. getCharactersAndProtocol relies on this
 * order: it fetches characters first so their status write can decide whether the protocol is
 * fetched. Network errors come back as failed Results rather than thrown exceptions.
 */
package com.qualavan.castreader.data.repository

import android.util.Log
import com.qualavan.castreader.data.model.AnalyzeRequest
import com.qualavan.castreader.data.model.AnalyzeResponse
import com.qualavan.castreader.data.model.AnalyzeStatusResponse
import com.qualavan.castreader.data.model.BookCharacter
import com.qualavan.castreader.data.model.ProtocolJson
import com.qualavan.castreader.data.remote.WebApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import java.util.concurrent.ConcurrentHashMap

/**
 * Repository for character-related operations
 */
@Singleton
class CharacterRepository @Inject constructor(
    private val webApi: WebApi,
    @Named("longTimeoutWebApi") private val longTimeoutWebApi: WebApi
) {
    
    companion object {
        private const val TAG = "CharacterRepository"
    }

    // Cache for characters and protocols
    private val charactersCache = ConcurrentHashMap<String, List<BookCharacter>>()
    private val protocolCache = ConcurrentHashMap<String, ProtocolJson>()
    /**
     * Status strings written here are the server's own value, "unknown" when the server sends
     * none, "not_analyzed", or "completed"; a missing key reads as "not_analyzed".
     */
    private val analysisStatusCache = ConcurrentHashMap<String, String>()

    /**
     * Start character analysis for a book
     * Uses the long timeout API
     */
    suspend fun analyzeBook(bookId: String, force: Boolean = false): Result<AnalyzeResponse> = 
        withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "Starting character analysis for book: $bookId, force: $force")
                // Goes through the client injected as "longTimeoutWebApi" rather than the default
                // one; the force flag is passed through unchanged in the request body.
                val response = longTimeoutWebApi.analyzeBookCharacters(bookId, AnalyzeRequest(10, force))
                
                if (response.success) {
                    Log.d(TAG, "Analysis completed: ${response.data?.totalCharacters} characters, ${response.data?.totalDialogues} dialogues")
                    // clearCache also removes the status entry, so the "completed" write must come
                    // after it; swapped, the status would be erased and read back as
                    // "not_analyzed".
                    clearCache(bookId)
                    analysisStatusCache[bookId] = "completed"  // Update status immediately
                } else {
                    Log.w(TAG, "Analysis failed: ${response.message}")
                }
                
                // A response with success=false is still wrapped in Result.success, so callers
                // must check response.success; Result.failure only carries exceptions thrown by
                // the call.
                Result.success(response)
            } catch (e: Exception) {
                Log.e(TAG, "Analysis error", e)
                Result.failure(e)
            }
        }

    /**
     * Get analyze status for a book
     */
    suspend fun getAnalyzeStatus(bookId: String): Result<AnalyzeStatusResponse> = 
        withContext(Dispatchers.IO) {
            try {
                val response = webApi.getAnalyzeStatus(bookId)
                // A null status is stored as "unknown", which isAnalyzed and isAnalyzing both
                // treat as neither finished nor running.
                analysisStatusCache[bookId] = response.status ?: "unknown"
                Result.success(response)
            } catch (e: Exception) {
                Log.e(TAG, "Get analyze status error", e)
                Result.failure(e)
            }
        }

    /**
     * Get characters for a book
     */
    suspend fun getCharacters(bookId: String): Result<List<BookCharacter>> = 
        withContext(Dispatchers.IO) {
            // Check cache first
            charactersCache[bookId]?.let { 
                Log.d(TAG, "Characters cache hit for book: $bookId, count=${it.size}")
                // A cached entry is served with no network call until clearCache or clearAllCache
                // removes it, even when it is an empty list cached from a successful response with
                // no characters.
                return@withContext Result.success(it) 
            }
            
            try {
                Log.d(TAG, "Fetching characters for book: $bookId")
                val response = webApi.getBookCharacters(bookId)
                Log.d(TAG, "getCharacters API response: success=${response.success}, data=${response.data != null}")
                
                if (response.success && response.data != null) {
                    // A successful response with null characters still caches an empty list, so
                    // later calls return empty from the cache instead of asking the server again.
                    val characters = response.data.characters ?: emptyList()
                    val analysisStatus = response.data.analysisStatus ?: "unknown"
                    
                    // Cache the results
                    charactersCache[bookId] = characters
                    analysisStatusCache[bookId] = analysisStatus
                    
                    Log.d(TAG, "Fetched ${characters.size} characters, status: $analysisStatus, totalCharacters: ${response.data.totalCharacters}")
                    Result.success(characters)
                } else {
                    Log.w(TAG, "getCharacters: API returned success=${response.success}, data=${response.data != null}")
                    // Return empty list instead of an error
                    if (analysisStatusCache[bookId] == null) {
                        analysisStatusCache[bookId] = "not_analyzed"
                    }
                    Result.success(emptyList())
                }
            } catch (e: Exception) {
                Log.e(TAG, "Get characters error: ${e.message}", e)
                Result.failure(e)
            }
        }

    /**
     * Get protocol (dialogues) for a book
     */
    suspend fun getProtocol(bookId: String): Result<ProtocolJson> = 
        withContext(Dispatchers.IO) {
            // Check cache first
            protocolCache[bookId]?.let { 
                Log.d(TAG, "Protocol cache hit for book: $bookId, dialogues=${it.dialogues?.size ?: 0}")
                return@withContext Result.success(it) 
            }
            
            try {
                Log.d(TAG, "Fetching protocol for book: $bookId")
                val response = webApi.getBookProtocol(bookId)
                Log.d(TAG, "getProtocol API response: success=${response.success}, data=${response.data != null}, protocolJson=${response.data?.protocolJson != null}")
                
                if (response.success && response.data?.protocolJson != null) {
                    val protocol = response.data.protocolJson
                    
                    // Cache the result
                    protocolCache[bookId] = protocol
                    // When the server sends a protocol but no status, the book is assumed
                    // analyzed, since a protocol exists.
                    analysisStatusCache[bookId] = response.data.analysisStatus ?: "completed"
                    
                    Log.d(TAG, "Fetched protocol with ${protocol.dialogues?.size ?: 0} dialogues, chars=${protocol.chars?.size ?: 0}")
                    Result.success(protocol)
                } else {
                    Log.w(TAG, "getProtocol: Protocol not available, success=${response.success}, data=${response.data != null}")
                    // Nothing is cached on this path, so a later call retries the request.
                    Result.failure(Exception("Protocol not available"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Get protocol error: ${e.message}", e)
                Result.failure(e)
            }
        }

    /**
     * Get both characters and protocol for a book
     * This combines both calls
     */
    suspend fun getCharactersAndProtocol(bookId: String): Result<Pair<List<BookCharacter>, ProtocolJson?>> = 
        withContext(Dispatchers.IO) {
            try {
                // First get characters
                val charactersResult = getCharacters(bookId)
                // A failed character fetch is treated the same as an empty list; the exception is
                // not passed on.
                val characters = charactersResult.getOrNull() ?: emptyList()
                
                // Check if analysis is done or in progress
                val status = getAnalysisStatus(bookId)
                Log.d(TAG, "getCharactersAndProtocol: characters=${characters.size}, status=$status")
                
                // Fetch protocol if characters exist OR if analysis is completed
                val protocol = if (characters.isNotEmpty() || status == "completed") {
                    val protocolResult = getProtocol(bookId)
                    // A failed protocol fetch also yields null, so a null in the pair does not
                    // show whether a request was made.
                    protocolResult.getOrNull()
                } else {
                    null
                }
                
                Result.success(characters to protocol)
            } catch (e: Exception) {
                Log.e(TAG, "Get characters and protocol error", e)
                Result.failure(e)
            }
        }

    /**
     * Get cached characters (if available)
     */
    fun getCachedCharacters(bookId: String): List<BookCharacter>? {
        return charactersCache[bookId]
    }

    /**
     * Get cached protocol (if available)
     */
    fun getCachedProtocol(bookId: String): ProtocolJson? {
        return protocolCache[bookId]
    }

    /**
     * Get cached analysis status
     */
    fun getAnalysisStatus(bookId: String): String {
        // Returns only what earlier calls stored; it makes no request, so a book never fetched
        // reads as "not_analyzed".
        return analysisStatusCache[bookId] ?: "not_analyzed"
    }

    /**
     * Check if book has been analyzed
     */
    fun isAnalyzed(bookId: String): Boolean {
        return analysisStatusCache[bookId] == "completed"
    }

    /**
     * Check if analysis is in progress
     */
    fun isAnalyzing(bookId: String): Boolean {
        val status = analysisStatusCache[bookId]
        // Either of these two server status strings counts as running; any other value, including
        // "unknown", does not.
        return status == "processing" || status == "batches_processing"
    }

    /**
     * Clear cache for a book
     */
    fun clearCache(bookId: String) {
        // Removes all three entries together, so the next fetches for this book go to the server
        // and its status reads as "not_analyzed" until one of them stores a new value.
        charactersCache.remove(bookId)
        protocolCache.remove(bookId)
        analysisStatusCache.remove(bookId)
        Log.d(TAG, "Cache cleared for book: $bookId")
    }

    /**
     * Clear all cache
     */
    fun clearAllCache() {
        // Applies the same reset to every book at once.
        charactersCache.clear()
        protocolCache.clear()
        analysisStatusCache.clear()
        Log.d(TAG, "All cache cleared")
    }

    /**
     * Generate avatar for a character
     */
    suspend fun generateAvatar(bookId: String, charId: String): Result<String> = 
        withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "Generating avatar for book: $bookId, char: $charId")
                val response = webApi.generateCharacterAvatar(bookId, charId)
                
                // Success needs both the flag and a non-null URL; either one missing takes the
                // failure branch.
                if (response.success && response.data?.avatarUrl != null) {
                    val avatarUrl = response.data.avatarUrl
                    Log.d(TAG, "Avatar generated successfully: $avatarUrl")
                    
                    // Update cached character with new avatar
                    charactersCache[bookId]?.let { characters ->
                        val updatedCharacters = characters.map { char ->
                            if (char.id == charId) {
                                // Only the character whose id equals charId gets the new URL; all
                                // other entries are kept as they were.
                                char.copy(avatarUrl = avatarUrl)
                            } else {
                                char
                            }
                        }
                        // If the book has no cached character list, nothing is stored, but the URL
                        // is still returned to the caller.
                        charactersCache[bookId] = updatedCharacters
                    }
                    
                    Result.success(avatarUrl)
                } else {
                    Log.w(TAG, "Avatar generation failed: ${response.error}")
                    // Falls back to a fixed message when the server supplies no error text.
                    Result.failure(Exception(response.error ?: "Avatar generation failed"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Generate avatar error", e)
                Result.failure(e)
            }
        }
}
