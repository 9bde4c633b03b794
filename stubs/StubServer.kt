// Stand-in for all of the app's servers at once: the main API (api.storyvoice.example), the reader
// service (api.storyvoice.example:8123), the web API (storyvoice.example) and the COS object store.
// One JDK HttpServer on 127.0.0.1 answers them all, since every Retrofit path is relative.
// StubServer.start() takes a free port and sets the system property castreader.server to its
// address, which di/NetworkModule and upload/COSUploader read; stop() ends it and clears the property.
package stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import javax.imageio.ImageIO

/** One answer: HTTP status, content type and body. */
class Reply(val status: Int, val type: String, val body: ByteArray) {
    constructor(status: Int, type: String, text: String) : this(status, type, text.toByteArray())
}

private val jsonAdapter = Moshi.Builder().build().adapter(Any::class.java)

/** A JSON reply from plain maps and lists. */
fun json(value: Any?, status: Int = 200) = Reply(status, "application/json; charset=utf-8", jsonAdapter.toJson(value))

@Suppress("UNCHECKED_CAST")
fun parseJson(text: String): Map<String, Any?> = jsonAdapter.fromJson(text) as Map<String, Any?>

fun Map<String, Any?>.int(key: String, default: Int) = (this[key] as? Number)?.toInt() ?: default

fun notFound(what: String) = json(mapOf("success" to false, "error" to "Not found: $what", "message" to "Not found: $what"), 404)

/** Reads a data file that the build copies from stubs/data to the test class path under stubs/. */
fun dataFile(name: String): String? =
    StubServer::class.java.getResourceAsStream("/stubs/$name")?.use { String(it.readBytes(), Charsets.UTF_8) }

/** A placeholder PNG of one colour, the colour taken from the image's path. */
fun placeholderImage(path: String): Reply {
    val image = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color(path.hashCode() and 0xFFFFFF); fillRect(0, 0, 60, 90); dispose() }
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return Reply(200, "image/png", bytes)
}

class StubServer private constructor(private val http: HttpServer) {
    /** The address the app is pointed at, e.g. http://127.0.0.1:40123/ */
    val url = "http://127.0.0.1:${http.address.port}/"
    private val catalogue = Catalogue(url)
    private val speech = Speech()
    private val characters = Characters(catalogue, url)
    private val imports = Imports(url)

    /** Endings of paths that are answered 503 while they are listed here, as by a server that is down. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** While set, each speech reply waits for one of its permits: a test holds speech back with it. */
    @Volatile
    var speechGate: Semaphore? = null

    fun stop() {
        http.stop(0)
        if (System.getProperty(PROPERTY) == url) System.clearProperty(PROPERTY)
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: Exception) {
            json(mapOf("success" to false, "error" to e.toString(), "message" to e.toString()), 500)
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val body = exchange.requestBody.readBytes()
        val text = String(body, Charsets.UTF_8)
        val parts = path.split('/')
        if (failing.any { path.endsWith(it) }) return json(mapOf("success" to false, "message" to "Service unavailable"), 503)
        if (path.startsWith("api/captioned_speech")) speechGate?.acquire()
        return when {
            method == "PUT" -> imports.store(path, exchange.requestHeaders.getFirst("x-cos-security-token"), body)
            path == "html-ebook" -> catalogue.detail(query["uid"].orEmpty())
            path == "html-ebook-page" -> catalogue.genrePage(query["genre"], query["page_number"]?.toIntOrNull() ?: 1,
                query["page_size"]?.toIntOrNull() ?: 20)
            path == "genre" -> catalogue.genreNames(query["number"]?.toIntOrNull() ?: 100)
            path == "api/books/genres" -> catalogue.genres(query["limit"]?.toIntOrNull() ?: 12)
            path == "api/collections" -> catalogue.collections()
            parts.size == 4 && path.startsWith("api/collections/") && parts[3] == "books" -> catalogue.collectionBooks(parts[2])
            path == "api/books/search" || path == "search-html-books" -> catalogue.search(parseJson(text))
            path == "api/captioned_speech_partly" -> speech.partly(parseJson(text))
            path == "api/captioned_speech_dialogues" -> speech.dialogues(parseJson(text))
            path.startsWith("api/explore/book/") && parts.size > 4 -> characters.answer(method, parts[3], parts.drop(4).joinToString("/"))
            path == "sts" -> imports.sts()
            path == "async-md-upload-by-url" && method == "POST" ->
                imports.upload(multipart(exchange.requestHeaders.getFirst("Content-Type").orEmpty(), body))
            path == "documents" -> imports.documents(query["user_id"].orEmpty(), query["limit"]?.toIntOrNull() ?: 100,
                query["offset"]?.toIntOrNull() ?: 0)
            path.startsWith("books/") -> catalogue.content(path.removePrefix("books/").removeSuffix(".html"))
            path.startsWith("docs/") -> imports.markdown(path.removePrefix("docs/").removeSuffix(".md"))
            path.startsWith("images/") -> placeholderImage(path)
            else -> notFound("$method /$path")
        }
    }

    /** The text parts of a multipart/form-data body, by name. */
    private fun multipart(contentType: String, body: ByteArray): Map<String, String> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
                ?: return@mapNotNull null
            name to String(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }.toMap()
    }

    companion object {
        const val PROPERTY = "castreader.server"

        /** Starts a stand-in on 127.0.0.1 on a free port and points the app at it. */
        fun start(): StubServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            http.executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
            val server = StubServer(http)
            http.createContext("/") { server.answer(it) }
            http.start()
            System.setProperty(PROPERTY, server.url)
            return server
        }
    }
}
