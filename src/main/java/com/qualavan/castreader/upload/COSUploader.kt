/*
 * Uploads one local file to a COS bucket with temporary STS credentials and reports the object key
 * and URL. upload reads the whole file, builds a key under the credential prefix, signs a PUT with
 * generateSignature and sends it through the injected OkHttpClient. The signing helpers chain
 * together: hmacSha1 derives a key from the sign time, sha1Hex hashes the request description, and
 * the final hmacSha1 produces q-signature. If the castreader.server property is set, requests go
 * to that address while Host and signing still use the bucket host.
 */
package com.qualavan.castreader.upload

import android.content.Context
import android.net.Uri
import com.qualavan.castreader.data.model.STSCredentials
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The stand-in server's address (system property castreader.server); null keeps the COS host. */
private val server: String? get() = System.getProperty("castreader.server")

@Singleton
class COSUploader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient
) {

    // Runs on the IO dispatcher and returns Result instead of throwing. Exceptions caught here, an
    // unreadable Uri and any non-2xx response all become failures.
    suspend fun upload(
        credentials: STSCredentials,
        fileUri: Uri,
        fileName: String,
        onProgress: (Float) -> Unit
    ): Result<COSUploadResult> = withContext(Dispatchers.IO) {
        try {
            // Read file content
            val inputStream = context.contentResolver.openInputStream(fileUri)
                ?: return@withContext Result.failure(Exception("Unable to read file"))
            // The whole file is held in memory and sent as a single body, with no streaming or
            // chunking.
            val fileBytes = inputStream.readBytes()
            inputStream.close()

            // Generate unique key under the credentials prefix
            val prefix = credentials.prefix.trimEnd('/')
            val uuid = UUID.randomUUID()
            // The random UUID keeps keys unique for repeated names. For example, prefix "docs/"
            // and "a.pdf" give "docs/<uuid>_a.pdf".
            val key = "$prefix/${uuid}_$fileName"

            val bucket = credentials.bucket
            val region = credentials.region
            val host = "$bucket.cos.$region.myqcloud.com"
            // The property value is joined directly before the key, with no slash added between
            // them.
            val url = "${server ?: "https://$host/"}$key"
            val contentType = getContentType(fileName)
            // Seconds, matching the q-sign-time window built from it.
            val timestamp = System.currentTimeMillis() / 1000

            // Build authorization with temporary credentials
            val authorization = generateSignature(
                secretId = credentials.accessKeyId,
                secretKey = credentials.secretAccessKey,
                method = "PUT",
                path = "/$key",
                host = host,
                timestamp = timestamp
            )

            val request = Request.Builder()
                .url(url)
                .put(fileBytes.toRequestBody(contentType.toMediaType()))
                .addHeader("Host", host)
                .addHeader("x-cos-security-token", credentials.sessionToken)
                .addHeader("Authorization", authorization)
                .addHeader("Content-Type", contentType)
                .build()

            // Progress jumps straight from 0.5 to 1.0, and only on success. There are no
            // intermediate updates.
            onProgress(0.5f)

            okHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    onProgress(1.0f)
                    return@withContext Result.success(COSUploadResult(key, url))
                } else {
                    return@withContext Result.failure(Exception("Upload failed: ${response.code} - ${response.message}"))
                }
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    // Signs only the host header and no URL parameters, so the headers and parameter lists in the
    // result must stay empty or host-only. The signature is valid from timestamp to timestamp +
    // 3600.
    private fun generateSignature(
        secretId: String,
        secretKey: String,
        method: String,
        path: String,
        host: String,
        timestamp: Long
    ): String {
        val signTime = "$timestamp;${timestamp + 3600}"
        val keyTime = signTime
        val signKey = hmacSha1(secretKey, signTime)

        // Lowercase method, path, an empty parameter line, then the signed header line.
        val httpString = "${method.lowercase()}\n$path\n\nhost=$host\n"
        val stringToSign = "sha1\n$keyTime\n${sha1Hex(httpString)}\n"

        return "q-sign-algorithm=sha1&q-ak=$secretId&q-sign-time=$signTime&q-key-time=$keyTime&q-header-list=host&q-url-param-list=&q-signature=${hmacSha1(signKey, stringToSign)}"
    }

    private fun sha1Hex(data: String): String {
        val digest = MessageDigest.getInstance("SHA-1")
        val hashBytes = digest.digest(data.toByteArray())
        return hashBytes.toHexString()
    }

    // The key is taken as a string's bytes, so the hex text of signKey, not the raw digest, keys
    // the second HMAC.
    private fun hmacSha1(key: String, data: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        mac.init(secretKey)
        val hashBytes = mac.doFinal(data.toByteArray())
        return hashBytes.toHexString()
    }

    private fun ByteArray.toHexString(): String {
        // Two lowercase hex digits per byte, so a 20-byte SHA-1 gives 40 characters.
        return joinToString("") { "%02x".format(it) }
    }

    // Matching ignores case, and any unknown extension falls back to application/octet-stream.
    private fun getContentType(fileName: String): String {
        return when {
            fileName.endsWith(".pdf", ignoreCase = true) -> "application/pdf"
            fileName.endsWith(".epub", ignoreCase = true) -> "application/epub+zip"
            fileName.endsWith(".txt", ignoreCase = true) -> "text/plain"
            fileName.endsWith(".docx", ignoreCase = true) -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            fileName.endsWith(".jpg", ignoreCase = true) || fileName.endsWith(".jpeg", ignoreCase = true) -> "image/jpeg"
            fileName.endsWith(".png", ignoreCase = true) -> "image/png"
            else -> "application/octet-stream"
        }
    }
}
