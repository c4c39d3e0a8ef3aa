/*
 * Stand-in for the app's backend, which can't be had here: a small working server written from the
 * callers in datamodule/http/HttpApi.kt. It runs in the same JVM as the tests and the start command,
 * on a free loopback port, keeps its state in memory, seeded from stubserver/data.json, and answers
 * in the envelope {status, data, message, msg}.
 */
package com.zalnoren.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An answer with a status other than 200. */
class ApiError(val status: Int, message: String) : Exception(message)

/** One request as a handler sees it. */
class Call(
    val method: String,
    val path: String,
    val params: List<String>,
    val query: Map<String, String>,
    val body: ByteArray,
    val contentType: String,
    val user: Store.User?
) {
    val json: JsonElement by lazy { JsonParser.parseString(String(body, Charsets.UTF_8).ifEmpty { "null" }) }
    fun int(i: Int) = params[i].toInt()
    fun q(name: String) = query[name]
    fun qInt(name: String, default: Int) = query[name]?.toIntOrNull() ?: default
    fun obj(): JsonObject = json.asJsonObject
    /** The logged-in user; a call that needs one is refused with 401 before it reaches here. */
    val me get() = user!!
}

class StubServer private constructor() {

    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Any?)

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    private val broken = mutableMapOf<String, String>()
    /** Pages made from the state, by path: given the query, the html. */
    val dynamicPages = mutableMapOf<String, (Map<String, String>) -> String>()
    val gson = GsonBuilder().serializeNulls().create()
    val base = "http://${InetAddress.getLoopbackAddress().hostAddress}:${http.address.port}"
    @Volatile var store = Store.load(base)
        private set

    init {
        Api.register(this)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newFixedThreadPool(4)
        http.start()
    }

    fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Any?) {
        val pattern = Regex(path.replace(Regex("\\{[^/]+}"), "([^/]+)"))
        routes += Route(method, pattern, auth, handler)
    }

    /** Back to the seed state, as at start. */
    @Synchronized
    fun reset() {
        store = Store.load(base)
        broken.clear()
    }

    /** Makes the calls to path fail with status 500 and this message, until reset. */
    fun breakPath(path: String, message: String) {
        broken[path] = message
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.rawPath
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = exchange.requestBody.readBytes()
            if (exchange.requestMethod == "GET" && path.startsWith("/files/")) {
                val file = store.files[path.removePrefix("/files/")]
                if (file == null) send(exchange, 404, "text/plain", "not found".toByteArray())
                else send(exchange, 200, file.first, file.second)
                return
            }
            (store.pages[path] ?: dynamicPages[path]?.invoke(query))?.let {
                send(exchange, 200, "text/html; charset=utf-8", it.toByteArray())
                return
            }
            val match = routes.asSequence().mapNotNull { r ->
                if (r.method != exchange.requestMethod) null else r.pattern.matchEntire(path)?.let { r to it }
            }.firstOrNull()
            if (match == null) {
                send(exchange, 404, "text/plain", "no route".toByteArray())
                return
            }
            val (route, result) = match
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val answer: Any? = synchronized(this) {
                val user = token?.let { store.tokens[it] }?.let { id -> store.users.first { it.userId == id } }
                val call = Call(
                    exchange.requestMethod, path, result.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") },
                    query, body, exchange.requestHeaders.getFirst("Content-Type").orEmpty(), user
                )
                try {
                    broken[path]?.let { throw ApiError(500, it) }
                    if (route.auth && user == null) throw ApiError(401, "请先登录")
                    if (route.auth) user!!.let { u ->
                        if (u.locked) throw ApiError(5111, "账号异常")
                        // The roles were changed since this login: every request says so; they take effect at the next login.
                        u.roleChange?.let { roles -> throw ApiError(5112, roles) }
                    }
                    Envelope(200, route.handler(call), "成功")
                } catch (e: ApiError) {
                    Envelope(e.status, null, e.message)
                }
            }
            val json = if (answer is Envelope && answer.data is Raw) gson.toJson(answer.data.value) else gson.toJson(answer)
            send(exchange, 200, "application/json; charset=utf-8", json.toByteArray())
        } catch (e: Throwable) {
            e.printStackTrace()
            send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private class Envelope(val status: Int, val data: Any?, val message: String?) {
        val msg: String? = if (status == 200) null else message
    }

    /** A handler's answer sent as it is, outside the envelope (the upload answer). */
    class Raw(val value: Any?)

    companion object {
        /** One server for the JVM; the app's hosts are pointed at it through system properties. */
        val instance: StubServer by lazy {
            StubServer().also {
                System.setProperty("jzn.url", it.base)
                System.setProperty("jzn.h5Url", it.base)
                System.setProperty("jzn.webUrl", it.base)
            }
        }
    }
}
