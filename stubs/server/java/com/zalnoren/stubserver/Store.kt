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

    class Merchant(val id: Int, val merchantName: String, val merchantPhone: String, val merchantCode: Int, var online: Boolean = true)
    class Category(val id: Int, val pid: Int, val cateName: String, val pic: String? = null, val children: List<Category>? = null)
    class Product(
        val id: Int, val cateId: Int, val storeName: String, val image: String?, val unitName: String?, val spec: String?,
        val brand: String?, val description: String?, val pricePs: Double, val priceZt: Double, val priceAdvise: Double,
        val merchants: List<Int>, var onShelf: Boolean = true, val hot: Boolean = false
    ) {
        val unique get() = "sku$id"
    }
    class CartLine(val id: Int, val userId: Int, val merId: Int, val productId: Int, var cartNum: Double)
    class OrderLine(val id: Int, val productId: Int, var cartNum: Double, val pricePs: Double)
    class Change(val realName: String, val changeType: String, val changeMessage: String, val changeTime: Long)
    class Order(
        val id: Int, val orderId: String, val unique: String, val purId: Int, val userId: Int, val merId: Int,
        var status: Int, var paid: Int, val lines: MutableList<OrderLine>, val mark: String?, val createTime: String,
        val history: MutableList<Change> = mutableListOf(), var purchaserChange: List<OrderLine>? = null, var payId: Int? = null
    )
    class Bill(
        val id: Int, val purId: Int, val merId: Int, var payStatus: Int, val invoiceTime: Long, val invoicePath: String?,
        val openPayStatus: Int, val openPayUserStatus: Int
    )
    class Message(val id: Long, val userId: Int, val changeType: String, val changeMessage: String, val changeTime: String, var read: Boolean)
    class Price(val id: Int, val pid: Int, val storeName: String, val price: Double, val unitName: String, val publishDate: String)
    class Article(val id: Int, val title: String, val addTime: String, val content: String?)
    class Banner(val pic: String?, val url: String?)

    var users = mutableListOf<User>()
    var merchants = listOf<Merchant>()
    var categories = listOf<Category>()
    var products = listOf<Product>()
    val carts = mutableListOf<CartLine>()
    var orders = mutableListOf<Order>()
    var bills = mutableListOf<Bill>()
    var messages = mutableListOf<Message>()
    var prices = listOf<Price>()
    var hotKeywords = listOf<String>()
    var articles = listOf<Article>()
    var banners = mapOf<String, List<Banner>>()
    /** Static pages by path, html. */
    var pages = mapOf<String, String>()
    /** Served files by name: content type and bytes; uploads are added here. */
    val files = mutableMapOf<String, Pair<String, ByteArray>>()
    val tokens = mutableMapOf<String, Int>()
    val codes = mutableMapOf<String, String>()
    /** Saved shipping addresses by purchaser id. */
    val addresses = mutableMapOf<Int, Map<String, Any?>>()
    /** Order keys given by /api/order/confirm: the cart lines each covers. */
    val confirmed = mutableMapOf<String, List<Int>>()
    /** Applications received (become buyer, become distributor). */
    val applications = mutableListOf<Pair<String, Any?>>()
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
                merchants = read("merchants", object : TypeToken<List<Merchant>>() {})
                categories = read("categories", object : TypeToken<List<Category>>() {})
                products = read("products", object : TypeToken<List<Product>>() {})
                orders = read("orders", object : TypeToken<MutableList<Order>>() {})
                bills = read("bills", object : TypeToken<MutableList<Bill>>() {})
                messages = read("messages", object : TypeToken<MutableList<Message>>() {})
                prices = read("prices", object : TypeToken<List<Price>>() {})
                hotKeywords = read("hotKeywords", object : TypeToken<List<String>>() {})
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
