/*
 * The stand-in server's endpoints (see StubServer), written from datamodule/http/HttpApi.kt.
 */
package com.zalnoren.stubserver

import com.zalnoren.stubserver.Store.Change
import com.zalnoren.stubserver.Store.Order
import com.zalnoren.stubserver.Store.OrderLine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

object Api {
    /** The data of an answer to a call that only acts (the app reads it as a non-null Any). */
    private val OK = emptyMap<String, Any>()

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    fun register(s: StubServer) {

        fun merchant(id: Int) = s.store.merchants.firstOrNull { it.id == id } ?: throw ApiError(404, "供配商不存在")
        fun product(id: Int) = s.store.products.firstOrNull { it.id == id } ?: throw ApiError(404, "商品不存在")
        fun distributor(id: Int, primary: Boolean) = merchant(id).let {
            mapOf("id" to it.id, "merchantId" to it.id, "merchantName" to it.merchantName, "merchantPhone" to it.merchantPhone,
                "merchantCode" to it.merchantCode, "status" to it.online, "isPrimary" to primary)
        }
        fun distributor(u: Store.User, id: Int) = distributor(id, u.primary == id)
        fun userInfo(u: Store.User) = mapOf(
            "realName" to u.realName, "username" to u.username, "avatar" to u.avatar, "role" to u.role,
            "companyName" to u.companyName, "merchantVO" to u.primary?.let { distributor(u, it) }, "userId" to u.userId, "purId" to u.purId
        )
        fun commodity(p: Store.Product, count: Double = 0.0, cartId: Int = 0) = mapOf(
            "id" to p.id, "specType" to 0, "image" to p.image, "storeName" to p.storeName, "pcName" to s.store.categories.flatMap { it.children.orEmpty() }.firstOrNull { it.id == p.cateId }?.cateName, "brand" to p.brand,
            "unitName" to p.unitName, "spec" to p.spec, "description" to p.description, "priceZt" to p.priceZt,
            "pricePs" to p.pricePs, "priceAdvise" to p.priceAdvise, "count" to count, "cartId" to cartId,
            "productValue" to mapOf(p.unique to mapOf("id" to p.id, "sku" to p.spec, "priceZt" to p.priceZt, "pricePs" to p.pricePs,
                "priceAdvise" to p.priceAdvise, "isSelected" to false, "unique" to p.unique))
        )
        fun cart(id: Int, productId: Int, cartNum: Double, pricePs: Double, changeNum: Double = 0.0) = mapOf("id" to id, "cartNum" to cartNum,
            "changeNum" to changeNum, "pricePs" to pricePs, "productInfo" to commodity(product(productId)))
        fun cart(line: Store.CartLine) = cart(line.id, line.productId, line.cartNum, product(line.productId).pricePs)
        fun cart(line: OrderLine) = cart(line.id, line.productId, line.cartNum, line.pricePs)
        fun cartOf(u: Store.User, merId: Int) = s.store.carts.filter { it.userId == u.userId && it.merId == merId }
        fun addToCart(u: Store.User, productId: Int, num: Double, merId: Int): Store.CartLine {
            val p = product(productId)
            if (!p.onShelf) throw ApiError(51011, "商品已下架")
            if (merId !in u.merchants) throw ApiError(400, "未绑定该供配商")
            val line = cartOf(u, merId).firstOrNull { it.productId == productId }
                ?: Store.CartLine(s.store.id(), u.userId, merId, productId, 0.0).also { s.store.carts += it }
            line.cartNum = (line.cartNum + num).coerceAtMost(9999.0)
            return line
        }
        fun total(lines: List<OrderLine>) = lines.sumOf { it.cartNum * it.pricePs }
        fun order(o: Order) = mapOf(
            "id" to o.id, "orderId" to o.orderId, "realName" to s.store.users.first { it.userId == o.userId }.realName,
            "userPhone" to s.store.users.first { it.userId == o.userId }.username, "unique" to o.unique, "invoice" to null,
            "createTime" to o.createTime, "totalPrice" to total(o.lines), "payPrice" to total(o.lines), "paid" to o.paid,
            "cartInfo" to o.lines.map { cart(it) },
            "yxStoreOrderStatusList" to o.history.map { mapOf("real_name" to it.realName, "changeType" to it.changeType,
                "changeMessage" to it.changeMessage, "changeTime" to it.changeTime) },
            "merchantVO" to distributor(o.merId, false),
            "mark" to o.mark, "premium" to 0.0
        )
        fun orderOf(u: Store.User, key: String) = s.store.orders.firstOrNull { (it.unique == key || it.orderId == key || it.id.toString() == key) && it.purId == u.purId }
            ?: throw ApiError(404, "订单不存在")
        fun <T> page(list: List<T>, page: Int, limit: Int, first: Int = 1) = list.drop((page - first) * limit).take(limit)

        // Home and Information
        s.route("GET", "/api/index/banners/{key}", auth = false) { c ->
            s.store.banners[c.params[0]] ?: throw ApiError(404, "没有此广告位")
        }
        s.route("GET", "/api/article/list", auth = false) { c ->
            page(s.store.articles, c.qInt("page", 1), c.qInt("limit", 10)).map { mapOf("id" to it.id, "title" to it.title, "addTime" to it.addTime) }
        }
        s.route("GET", "/api/article/details/{id}", auth = false) { c ->
            val article = s.store.articles.firstOrNull { it.id == c.int(0) } ?: throw ApiError(404, "文章不存在")
            mapOf("title" to article.title, "content" to article.content)
        }

        // Login and the user
        s.route("POST", "/api/verify", auth = false) { c ->
            val phone = c.obj().get("phone")?.asString.orEmpty()
            if (!Regex("1\\d{10}").matches(phone)) throw ApiError(400, "手机号格式不正确")
            if (s.store.users.none { it.username == phone && !it.closed }) throw ApiError(400, "该手机号未注册")
            s.store.codes[phone] = (1..6).map { Random.nextInt(10) }.joinToString("")
            OK
        }
        s.route("POST", "/api/appLogin", auth = false) { c ->
            val phone = c.obj().get("username")?.asString.orEmpty()
            val code = c.obj().get("code")?.asString.orEmpty()
            if (s.store.codes[phone] == null || s.store.codes[phone] != code) throw ApiError(400, "验证码错误")
            s.store.codes.remove(phone)
            val user = s.store.users.first { it.username == phone && !it.closed }
            user.roleChange?.let { user.role = it; user.roleChange = null }
            val token = UUID.randomUUID().toString()
            s.store.tokens[token] = user.userId
            mapOf("token" to token, "expires_time" to null)
        }
        s.route("POST", "/api/auth/logout") { c -> s.store.tokens.values.removeAll { it == c.me.userId }; OK }
        s.route("GET", "/api/sUserInfo") { c -> userInfo(c.me) }
        s.route("POST", "/api/user/edit") { c ->
            c.obj().get("avatar")?.asString?.takeIf { it.isNotEmpty() }?.let { c.me.avatar = it }
            OK
        }
        s.route("DELETE", "/api/puchaser/employee/close-account") { c ->
            c.me.closed = true
            s.store.tokens.values.removeAll { it == c.me.userId }
            OK
        }
        s.route("POST", "/api/api/upload", auth = false) { c ->
            val stored = Multipart.files(c.body, c.contentType).map { (name, type, bytes) ->
                val saved = "${s.store.id()}_$name"
                val served = if (type.startsWith("image/") || type == "application/pdf") type
                    else mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "pdf" to "application/pdf")[name.substringAfterLast(".").lowercase()] ?: type
                s.store.files[saved] = served to bytes
                "${s.base}/files/$saved"
            }
            if (stored.isEmpty()) throw ApiError(400, "没有文件")
            StubServer.Raw(mapOf("link" to stored.joinToString(","), "errno" to 0))
        }
        s.route("GET", "/api/userMessageStatus") { c -> s.store.messages.any { it.userId == c.me.userId && !it.read } }
        s.route("GET", "/api/allRead") { c -> s.store.messages.filter { it.userId == c.me.userId }.forEach { it.read = true }; OK }
        s.route("GET", "/api/userMessage") { c ->
            page(s.store.messages.filter { it.userId == c.me.userId }.sortedByDescending { it.changeTime.toLong() }, c.qInt("page", 1), c.qInt("limit", 10))
        }

        // Distributors
        s.route("GET", "/api/yxPurchaser/listBindingMerchants") { c -> c.me.merchants.map { distributor(c.me, it) } }
        s.route("PUT", "/api/yxPurchaser/primary/{id}") { c ->
            if (c.int(0) !in c.me.merchants) throw ApiError(400, "未绑定该供配商")
            c.me.primary = c.int(0); OK
        }
        s.route("GET", "/api/yxPurchaser/{code}") { c ->
            val m = s.store.merchants.firstOrNull { it.merchantCode.toString() == c.params[0] } ?: throw ApiError(404, "未找到该供配商")
            distributor(c.me, m.id)
        }
        s.route("POST", "/api/yxPurchaser/bindingMerchant/{id}") { c ->
            merchant(c.int(0))
            if (c.int(0) in c.me.merchants) throw ApiError(400, "已绑定该供配商")
            c.me.merchants += c.int(0)
            OK
        }
        s.route("POST", "/api/yxPurchaser", auth = false) { c -> s.store.applications += "buyer" to c.json; OK }
        s.route("POST", "/api/merchant/applyEntering", auth = false) { c -> s.store.applications += "distributor" to c.json; OK }

        // Catalogue
        s.route("GET", "/api/category", auth = false) { s.store.categories }
        s.route("GET", "/api/search/keyword", auth = false) { s.store.hotKeywords }
        s.route("GET", "/api/products", auth = false) { c ->
            val ids = c.q("sid")?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet()
            val merId = c.q("mid")?.toIntOrNull()
            val keyword = c.q("storeName")
            val list = s.store.products.filter { p ->
                p.onShelf && (ids.isNullOrEmpty() || p.cateId in ids) && (merId == null || merId in p.merchants) &&
                    (keyword.isNullOrEmpty() || p.storeName.contains(keyword))
            }
            mapOf("products" to page(list, c.qInt("page", 1), c.qInt("limit", 10)).map { commodity(it) })
        }
        s.route("GET", "/api/product/detail/{id}", auth = false) { c ->
            val p = product(c.int(0))
            mapOf("productValue" to (commodity(p)["productValue"]), "storeInfo" to mapOf("pricePs" to p.pricePs, "priceAdvise" to p.priceAdvise, "priceZt" to p.priceZt))
        }
        s.route("GET", "/api/product/buy-high-frequency/{merId}") { c ->
            val bought = s.store.orders.filter { it.purId == c.me.purId && it.merId == c.int(0) }.flatMap { it.lines }.groupingBy { it.productId }.eachCount()
            bought.entries.sortedByDescending { it.value }.map { product(it.key) }.filter { it.onShelf }.map { commodity(it) }
        }
        s.route("GET", "/api/product/price/history", auth = false) { s.store.prices.map { it.publishDate }.distinct().sortedDescending() }
        s.route("GET", "/api/product/price/list", auth = false) { c ->
            page(s.store.prices.filter { it.publishDate == c.q("publishDate") }, c.qInt("page", 1), c.qInt("limit", 50))
        }

        s.dynamicPages["/public_price.html"] = { q ->
            "<html><body><h1>${q["publishDate"]}</h1><table>" + s.store.prices.filter { it.publishDate == q["publishDate"] }
                .joinToString("") { "<tr><td>${it.storeName}</td><td>${it.price}</td><td>${it.unitName}</td></tr>" } + "</table></body></html>"
        }

        // Cart
        s.route("GET", "/api/cart/contains/{pid}") { c ->
            cartOf(c.me, c.q("merId")?.toIntOrNull() ?: -1).firstOrNull { it.productId == c.int(0) }?.let { cart(it) }
        }
        s.route("POST", "/api/cart/add") { c ->
            val o = c.obj()
            mapOf("cartId" to addToCart(c.me, o.get("productId").asInt, o.get("cartNum").asDouble, o.get("merId").asString.toIntOrNull() ?: -1).id)
        }
        s.route("POST", "/api/cart/batch-add") { c ->
            c.json.asJsonArray.forEach { e ->
                val o = e.asJsonObject
                addToCart(c.me, o.get("productId").asInt, o.get("cartNum").asDouble, o.get("merId").asString.toIntOrNull() ?: -1)
            }
            OK
        }
        s.route("POST", "/api/cart/num") { c ->
            val line = s.store.carts.firstOrNull { it.id == c.obj().get("id").asInt && it.userId == c.me.userId } ?: throw ApiError(404, "购物车中没有该商品")
            if (!product(line.productId).onShelf) throw ApiError(51011, "商品已下架")
            line.cartNum = c.obj().get("number").asDouble.coerceIn(1.0, 9999.0); OK
        }
        s.route("POST", "/api/cart/del") { c ->
            val ids = c.obj().getAsJsonArray("ids").map { it.asInt }.toSet()
            s.store.carts.removeAll { it.id in ids && it.userId == c.me.userId }; OK
        }
        s.route("GET", "/api/cart/count/{merId}") { c -> mapOf("count" to cartOf(c.me, c.int(0)).sumOf { it.cartNum }) }
        s.route("GET", "/api/cart/list/{merId}") { c ->
            val (valid, invalid) = cartOf(c.me, c.int(0)).partition { product(it.productId).onShelf }
            mapOf("valid" to valid.map { cart(it) }, "invalid" to invalid.map { cart(it) })
        }

        // Orders
        s.route("POST", "/api/order/confirm") { c ->
            val ids = c.obj().get("cartId").asString.split(",").mapNotNull { it.trim().toIntOrNull() }
            val merId = c.obj().get("mid").asInt
            if (!merchant(merId).online) throw ApiError(5109, "供配商暂时下线")
            val lines = s.store.carts.filter { it.id in ids && it.userId == c.me.userId && it.merId == merId }
            if (lines.isEmpty()) throw ApiError(400, "请选择商品")
            if (lines.any { !product(it.productId).onShelf }) throw ApiError(51011, "存在失效商品")
            val key = UUID.randomUUID().toString().replace("-", "")
            s.store.confirmed[key] = lines.map { it.id }
            mapOf("orderKey" to key)
        }
        s.route("POST", "/api/order/create_v2/{key}") { c ->
            val ids = s.store.confirmed.remove(c.params[0]) ?: throw ApiError(400, "订单已失效")
            val lines = s.store.carts.filter { it.id in ids && it.userId == c.me.userId }
            if (lines.isEmpty()) throw ApiError(400, "订单已失效")
            val id = s.store.id()
            s.store.orders += Order(id, "NO$id", "key$id", c.me.purId, c.me.userId, lines.first().merId, 10, 0,
                lines.map { OrderLine(s.store.id(), it.productId, it.cartNum, product(it.productId).pricePs) }.toMutableList(),
                c.obj().get("mark")?.takeIf { !it.isJsonNull }?.asString, now(),
                mutableListOf(Change(c.me.realName ?: "", "create_order", "创建采购单", System.currentTimeMillis())))
            s.store.carts.removeAll { it.id in ids }
            OK
        }
        s.route("GET", "/api/order/list") { c ->
            val paid = c.q("paid")?.toIntOrNull()
            page(s.store.orders.filter { it.purId == c.me.purId && it.status == c.qInt("type", 10) && (paid == null || it.paid == paid) }
                .sortedByDescending { it.id }, c.qInt("page", 1), c.qInt("limit", 10)).map { order(it) }
        }
        s.route("GET", "/api/order/detail/{key}") { c -> order(orderOf(c.me, c.params[0])) }
        s.route("GET", "/api/orderStatusCount") { c ->
            listOf(10, 14, 11, 15).associate { status -> status.toString() to s.store.orders.count { it.purId == c.me.purId && it.status == status } }
        }
        s.route("GET", "/api/order/order-again/{key}") { c ->
            val o = orderOf(c.me, c.params[0])
            o.lines.forEach { addToCart(c.me, it.productId, it.cartNum, c.q("merId")?.toIntOrNull() ?: o.merId) }
            OK
        }
        s.route("POST", "/api/order/cancel") { c ->
            val o = orderOf(c.me, c.obj().get("id").asString)
            if (o.status != 10) throw ApiError(400, "该采购单已被接单，无法撤回")
            s.store.orders.remove(o); OK
        }
        s.route("GET", "/api/order/changeRecord") { c ->
            val o = orderOf(c.me, c.q("oid").orEmpty())
            // The purchaser's record: each line it changed, changeNum being the amount it took off
            // (ordered less received); the distributor changes nothing here, so it has no record.
            val purchaser = o.purchaserChange?.let { changed ->
                mapOf("yxStoreCartQueryVos" to changed.map { l -> cart(l.id, l.productId, o.lines.first { it.id == l.id }.cartNum, l.pricePs, l.cartNum) },
                    "premium" to 0.0, "mark" to o.mark, "checkName" to (c.me.realName ?: ""))
            }
            mapOf("merchant" to null, "purchaser" to purchaser)
        }
        s.route("POST", "/api/order/change") { c ->
            val o = orderOf(c.me, c.obj().get("oldOrderKey").asString)
            if (o.status != 14) throw ApiError(400, "该采购单不能修改")
            val counts = c.obj().getAsJsonArray("cartInfoList").associate { it.asJsonObject.get("cid").asInt to it.asJsonObject.get("count").asDouble }
            o.purchaserChange = o.lines.mapNotNull { l -> counts[l.id]?.takeIf { it != l.cartNum }?.let { OrderLine(l.id, l.productId, l.cartNum - it, l.pricePs) } }
            o.lines.replaceAll { l -> counts[l.id]?.let { OrderLine(l.id, l.productId, it, l.pricePs) } ?: l }
            o.history += Change(c.me.realName ?: "", "change_order", "修改商品数量", System.currentTimeMillis())
            OK
        }
        s.route("POST", "/api/order/accept") { c ->
            val o = orderOf(c.me, c.q("order_id").orEmpty())
            if (o.status != 14) throw ApiError(400, "该采购单不能收货")
            o.status = 11
            o.history += Change(c.me.realName ?: "", "accept_order", "确认收货", System.currentTimeMillis())
            OK
        }

        // Bills
        fun billOrders(b: Store.Bill) = s.store.orders.filter { it.payId == b.id }
        fun bill(b: Store.Bill) = billOrders(b).let { os ->
            val times = os.map { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(it.createTime)!!.time }
            mapOf("id" to b.id, "orderStartTimeI" to (times.minOrNull() ?: 0L) / 1000, "orderEndTimeI" to (times.maxOrNull() ?: 0L) / 1000,
                "orderNum" to os.size, "invoiceMoney" to os.sumOf { total(it.lines) }, "payStatus" to b.payStatus,
                "merName" to merchant(b.merId).merchantName, "payNum" to "PAY${b.id}", "invoiceTime" to b.invoiceTime, "invoicePath" to b.invoicePath)
        }
        fun billOf(u: Store.User, id: Int) = s.store.bills.firstOrNull { it.id == id && it.purId == u.purId } ?: throw ApiError(404, "账单不存在")
        s.route("GET", "/api/pay/list") { c ->
            val status = c.qInt("payStatus", 0)
            page(s.store.bills.filter { it.purId == c.me.purId && (if (status == 0) it.payStatus == 0 else it.payStatus != 0) },
                c.qInt("page", 0), c.qInt("limit", 10), first = 0).map { bill(it) }
        }
        s.route("GET", "/api/pay/payInfo") { c ->
            billOf(c.me, c.qInt("payId", -1)).let { mapOf("openPayStatus" to it.openPayStatus, "openPayUserStatus" to it.openPayUserStatus) }
        }
        s.route("GET", "/api/pay/orders/{payId}") { c -> billOrders(billOf(c.me, c.int(0))).map { order(it) } }
        s.route("GET", "/api/pay/offlinePay") { c ->
            val b = billOf(c.me, c.qInt("payId", -1))
            if (b.payStatus != 0) throw ApiError(400, "该账单已支付")
            b.payStatus = 1
            billOrders(b).forEach { it.paid = 1; it.history += Change(c.me.realName ?: "", "pay_offline", "线下支付", System.currentTimeMillis()) }
            OK
        }
        s.route("GET", "/api/pay/unpay-count") { c -> s.store.bills.count { it.purId == c.me.purId && it.payStatus == 0 } }

        // Staff and address
        fun staffOf(u: Store.User, uid: Int) = s.store.users.firstOrNull { it.userId == uid && it.purId == u.purId && !it.closed } ?: throw ApiError(404, "员工不存在")
        s.route("GET", "/api/puchaser/employees") { c ->
            s.store.users.filter { it.purId == c.me.purId && !it.closed }.map {
                mapOf("avatar" to (it.avatar ?: ""), "realName" to it.realName, "phone" to it.username, "role" to it.role, "uid" to it.userId, "username" to it.username)
            }
        }
        s.route("POST", "/api/puchaser/employee") { c ->
            val o = c.obj()
            val phone = o.get("phone").asString
            if (s.store.users.any { it.username == phone && !it.closed }) throw ApiError(400, "该手机号已注册")
            s.store.users += Store.User(s.store.id(), phone, o.get("real_name").asString, o.get("role").asString, c.me.purId, c.me.companyName, null,
                c.me.merchants.toMutableList(), c.me.primary)
            OK
        }
        s.route("PATCH", "/api/puchaser/employee/{uid}/roles") { c ->
            staffOf(c.me, c.int(0)).role = String(c.body, Charsets.UTF_8); OK
        }
        s.route("DELETE", "/api/puchaser/employee/{uid}") { c ->
            val staff = staffOf(c.me, c.int(0))
            if (staff.userId == c.me.userId) throw ApiError(400, "不能删除自己")
            staff.closed = true
            s.store.tokens.values.removeAll { it == staff.userId }; OK
        }
        s.route("GET", "/api/purchaser/address/{purId}") { c -> s.store.addresses[c.me.purId] }
        s.route("POST", "/api/purchaser/address") { c ->
            val o = c.obj()
            val region = o.getAsJsonObject("address")
            s.store.addresses[c.me.purId] = mapOf("id" to (o.get("id").asInt.takeIf { it != 0 } ?: s.store.id()), "name" to o.get("name").asString,
                "phone" to o.get("phone").asString, "province" to region.get("province").asString, "city" to region.get("city").asString,
                "district" to region.get("district").asString, "detail" to o.get("detail").asString, "post_code" to o.get("post_code").asInt)
            OK
        }
    }
}
