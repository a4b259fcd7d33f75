// Stand-in for the Supabase server, which can't be had here (sign-in services are not rebuilt): a
// plain HTTP server on a port of this machine with the two endpoints the program calls. Anonymous
// sign-in (POST /auth/v1/signup) answers a new user id and token in the form supabase-kt reads;
// storage upload (POST /storage/v1/object/<bucket>/<path>) writes the bytes under the folder it is
// given, refuses a request without a token it issued, and overwrites an object only with x-upsert.
package supabase

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SupabaseStandIn(port: Int, private val storageDir: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val userIdsByToken = ConcurrentHashMap<String, String>()

    val port: Int get() = server.address.port

    init {
        server.createContext("/auth/v1/signup") { exchange -> exchange.use { signUpAnonymously(it) } }
        server.createContext("/storage/v1/object/") { exchange -> exchange.use { upload(it) } }
    }

    fun start(): SupabaseStandIn = apply { server.start() }

    fun stop() = server.stop(0)

    private fun signUpAnonymously(exchange: HttpExchange) {
        // Every POST creates a new anonymous user. Unlike Supabase, the request body is never
        // read.
        if (exchange.requestMethod != "POST") return exchange.reply(405, error(405, "Method not allowed"))
        val userId = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        userIdsByToken[token] = userId
        val now = Instant.now()
        exchange.reply(
            200,
            """{"access_token":"$token","token_type":"bearer","expires_in":$SESSION_SECONDS,""" +
                """"expires_at":${now.epochSecond + SESSION_SECONDS},"refresh_token":"${UUID.randomUUID()}",""" +
                """"user":{"id":"$userId","aud":"authenticated","role":"authenticated","is_anonymous":true,""" +
                """"app_metadata":{},"user_metadata":{},"created_at":"$now","updated_at":"$now"}}""",
        )
    }

    private fun upload(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") return exchange.reply(405, error(405, "Method not allowed"))
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        // Any issued token may write any bucket path. Supabase storage would also apply bucket
        // access policies.
        if (token == null || !userIdsByToken.containsKey(token)) return exchange.reply(403, error(403, "Invalid or missing token"))
        val key = exchange.requestURI.path.removePrefix("/storage/v1/object/")
        val file = File(storageDir, key)
        val upsert = exchange.requestHeaders.getFirst("x-upsert") == "true"
        if (file.exists() && !upsert) return exchange.reply(409, error(409, "The resource already exists"))
        file.parentFile.mkdirs()
        file.writeBytes(exchange.requestBody.readBytes())
        exchange.reply(200, """{"Key":"$key","Id":"${UUID.randomUUID()}"}""")
    }

    private fun error(status: Int, message: String) = """{"statusCode":"$status","error":"$message","message":"$message"}"""

    private fun HttpExchange.reply(status: Int, json: String) {
        val bytes = json.encodeToByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.write(bytes)
    }

    private companion object {
        const val SESSION_SECONDS = 7L * 24 * 60 * 60
    }
}

/** Arguments: port (default 54321) and storage folder (default ./supabase-storage). */
fun main(args: Array<String>) {
    val storageDir = File(args.getOrElse(1) { "supabase-storage" })
    val standIn = SupabaseStandIn(args.getOrElse(0) { "54321" }.toInt(), storageDir).start()
    println("Supabase stand-in on http://127.0.0.1:${standIn.port}, storing objects under ${storageDir.absolutePath}")
}
