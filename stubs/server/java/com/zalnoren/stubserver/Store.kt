/*
 * The stand-in server's state (see StubServer): loaded from stubserver/data.json, then changed in
 * memory by the calls.
 */
package com.zalnoren.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.Base64

class Store {
    class User(
        val userId: Int, var username: String, var realName: String?, var role: String, val purId: Int,
        val companyName: String?, var avatar: String?, val merchants: MutableList<Int> = mutableListOf(),
        var primary: Int? = null, var locked: Boolean = false, var roleChange: String? = null,
        var closed: Boolean = false
    )

    class Article(val id: Int, val title: String, val addTime: String, val content: String?)
    class Banner(val pic: String?, val url: String?)

    var users = mutableListOf<User>()
    var articles = listOf<Article>()
    var banners = mapOf<String, List<Banner>>()
    /** Static pages by path, html. */
    var pages = mapOf<String, String>()
    /** Served files by name: content type and bytes; uploads are added here. */
    val files = mutableMapOf<String, Pair<String, ByteArray>>()
    val tokens = mutableMapOf<String, Int>()
    val codes = mutableMapOf<String, String>()
    var nextId = 1000

    fun id() = ++nextId

    companion object {
        private val gson = Gson()

        fun load(base: String): Store {
            val text = Store::class.java.getResourceAsStream("/stubserver/data.json")!!
                .readBytes().toString(Charsets.UTF_8).replace("{base}", base)
            val seed = gson.fromJson(text, JsonObject::class.java)
            fun <T> read(name: String, type: TypeToken<T>): T = gson.fromJson(seed.get(name), type.type)
            return Store().apply {
                users = read("users", object : TypeToken<MutableList<User>>() {})
                articles = read("articles", object : TypeToken<List<Article>>() {})
                banners = read("banners", object : TypeToken<Map<String, List<Banner>>>() {})
                pages = read("pages", object : TypeToken<Map<String, String>>() {})
                read("files", object : TypeToken<Map<String, List<String>>>() {}).forEach { (name, typeAndData) ->
                    files[name] = typeAndData[0] to Base64.getDecoder().decode(typeAndData[1])
                }
            }
        }
    }
}
