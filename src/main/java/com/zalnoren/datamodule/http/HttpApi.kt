/*
 * Declares the Retrofit service for the app's main REST backend. Retrofit turns each annotated
 * method into an HTTP request. With the RxJava2 adapter set up in HttpRequest, each method returns
 * a cold Observable: it sends nothing until subscribed, then emits one decoded body or an error.
 * Nearly every method wraps its payload in Result<T>, but activityCategoryList and uploadFiles
 * decode their bodies directly. The interface keeps no state. Every path begins with a slash, so
 * Retrofit resolves it from the root of the base URL's host rather than appending it to a path the
 * base URL carries.
 */
package com.zalnoren.datamodule.http

import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.data.Banner
import com.zalnoren.basemodule.data.Result
import com.zalnoren.datamodule.entity.Article
import com.zalnoren.datamodule.entity.BecomeBuyerRequest
import com.zalnoren.datamodule.entity.BecomeDistributorRequest
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.datamodule.entity.Message
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.Price
import com.zalnoren.datamodule.entity.RoleInfo
import com.zalnoren.datamodule.entity.ShippingAddress
import com.zalnoren.datamodule.entity.Staff
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.request.AddStaffRequest
import com.zalnoren.datamodule.request.CartAddRequest
import com.zalnoren.datamodule.request.CartAmountChangeRequest
import com.zalnoren.datamodule.request.CartRemoveRequest
import com.zalnoren.datamodule.request.ChangeAddressRequest
import com.zalnoren.datamodule.request.ChangeCommodityAmountInOrderRequest
import com.zalnoren.datamodule.request.LoginRequest
import com.zalnoren.datamodule.request.OrderConfirmRequest
import com.zalnoren.datamodule.request.OrderCreateRequest
import com.zalnoren.datamodule.response.CartAddResponse
import com.zalnoren.datamodule.response.CartAmountResponse
import com.zalnoren.datamodule.response.CartListResponse
import com.zalnoren.datamodule.response.CommodityResponse
import com.zalnoren.datamodule.response.FunctionIsOpenResponse
import com.zalnoren.datamodule.response.LoginResponse
import com.zalnoren.datamodule.response.OrderChangeRecordResponse
import com.zalnoren.datamodule.response.OrderConfirmResponse
import com.zalnoren.datamodule.response.UploadResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface HttpApi {

    /**
     *
     * 获取短信验证码
     *
     * */
    @POST("/api/verify")
    fun getVerifyCode(@Body param: Map<String, String>): Observable<Result<Any>>


    /**
     *
     * 用户登录
     *
     * */
    @POST("/api/appLogin")
    fun login(@Body loginDTO: LoginRequest): Observable<Result<LoginResponse>>


    /**
     *
     * 登出当前用户
     *
     * */
    @POST("/api/auth/logout")
    fun logout(): Observable<Result<Any>>

    /**
     *
     * 用户注销
     *
     * */
    @DELETE("/api/puchaser/employee/close-account")
    fun logoffAccount(): Observable<Result<Any>>

    /**
     *
     * 获取用户信息
     *
     * */
    @GET("/api/sUserInfo")
    fun getUserInfo(): Observable<Result<UserInfo>>

    /**
     *
     * 获取用户在指定商户的角色信息
     *
     * */
    @GET("/api/user/admin/info")
    fun getRoleInfo(@Query("role") role: Int): Observable<Result<RoleInfo>>

    /**
     *
     * 修改商户公示信息
     *
     * */
    @POST("/api/user/admin/edit")
    fun editRoleInfo(
        @Query("id") id: Int,
        @Query("phone") phone: String,
        @Query("real_name") realName: String
    ): Observable<Result<Any>>

    /**
     *
     * 编辑用户信息
     *
     * */
    @POST("/api/user/edit")
    fun editUserInfo(@Body param: Map<String, String>): Observable<Result<Any>>


    /**
     *
     * 添加员工
     *
     * */
    @POST("/api/puchaser/employee")
    fun addStaff(@Body userAddParam: AddStaffRequest): Observable<Result<Any>>

    /**
     *
     * 编辑员工角色
     *
     * */
    @PATCH("/api/puchaser/employee/{uid}/roles")
    fun editStaff(@Path("uid") uid: Int, @Body roles: RequestBody): Observable<Result<Any>>

    /**
     *
     * 删除员工
     *
     * */
    @DELETE("/api/puchaser/employee/{uid}")
    fun deleteStaff(@Path("uid") uid: Int): Observable<Result<Any>>

    /**
     *
     * 获取员工列表
     *
     * */
    @GET("/api/puchaser/employees")
    fun getStaffList(): Observable<Result<List<Staff>>>


    /**
     *
     * 获取商品分类(公共接口)
     *
     * */
    @GET("/api/category")
    fun getCommodityCategory(): Observable<Result<List<CommodityCategory>>>

    /**
     *
     * 获取商品分类(精选活动)
     *
     * */
    @GET
    fun activityCategoryList(@Url url: String = Config.webUrl + "/order/categories"): Observable<List<CommodityCategory>>

    /**
     *
     * 根据筛选条件获取商品数据
     *
     * */
    @GET("/api/products")
    fun getCommodityList(
        @Query("purId") purId: String = "",
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sid") sid: String? = null,
        @Query("mid") mid: Int? = null,
        @Query("storeName") keyword: String? = null,
        @Query("priceOrder") priceOrder: Int = 0,
        @Query("salesOrder") salesOrder: Int = 0
    ): Observable<Result<CommodityResponse>>


    /**
     *
     * 获取商品详情
     *
     * */
    @GET("/api/product/detail/{id}")
    fun getCommodityDetail(
        @Path("id") id: Int,
        @Query("purId") purId: String = "",
        @Query("merId") merId: String = ""
    ): Observable<Result<Commodity.CommoditySpecs>>

    /**
     *
     * 判断当前商品在不在购物车
     *
     * */
    @GET("/api/cart/contains/{pid}")
    fun getCommodityInCart(
        @Path("pid") pid: Int,
        @Query("merId") merId: String = "",
        @Query("uniqueId") uniqueId: String
    ): Observable<Result<Cart>>

    /**
     *
     * 获取经常购买的商品列表
     *
     * */
    @GET("/api/product/buy-high-frequency/{merId}")
    fun getRegularPurchase(@Path("merId") merId: Int): Observable<Result<List<Commodity>>>

    /**
     *
     * 添加商品到购物车
     *
     * */
    @POST("/api/cart/add")
    fun addCommodityToCart(@Body data: CartAddRequest): Observable<Result<CartAddResponse>>

    /**
     *
     * 一次性添加一组商品到购物车
     *
     * */
    @POST("/api/cart/batch-add")
    fun addCommodityListToCart(@Body cartParams: List<CartAddRequest>): Observable<Result<Any>>

    /**
     *
     * 从购物车移除商品
     *
     * */
    @POST("/api/cart/del")
    fun removeCommodityFromCart(@Body data: CartRemoveRequest): Observable<Result<Any>>

    /**
     *
     * 更改购物车中商品的数量
     *
     * */
    @POST("/api/cart/num")
    fun changeCommodityAmount(@Body data: CartAmountChangeRequest): Observable<Result<Any>>

    /**
     *
     * 获取当前身份在指定商家购物车的商品数量
     *
     * */
    @GET("/api/cart/count/{merId}")
    fun getCartAmount(@Path("merId") merId: Int): Observable<Result<CartAmountResponse>>

    /**
     *
     * 获取当前身份在指定商家的购物车列表
     *
     * */
    @GET("/api/cart/list/{merId}")
    fun getCartList(@Path("merId") merId: Int): Observable<Result<CartListResponse>>

    /**
     *
     * 获取精选活动的banner
     *
     * */
    @GET("/api/index/banners/{key}")
    fun getCommodityBanner(@Path("key") key: String): Observable<Result<List<Banner>>>

    /**
     *
     * 获取商品价目
     *
     * */
    @GET("/api/product/price/list")
    fun getCommodityPriceList(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("publishDate") publishDate: String
    ): Observable<Result<List<Price>>>

    /**
     *
     * 获取商品价目日期列表
     *
     * */
    @GET("/api/product/price/history")
    fun getCommodityPriceHistory(): Observable<Result<List<String>>>

    /**
     *
     * 获取当前身份将来要下单的订单信息
     *
     * */
    @POST("/api/order/confirm")
    fun orderConfirm(@Body param: OrderConfirmRequest): Observable<Result<OrderConfirmResponse>>

    /**
     *
     * 创建订单
     *
     * */
    @POST("/api/order/create_v2/{key}")
    fun orderCreate(
        @Path("key") key: String,
        @Body param: OrderCreateRequest
    ): Observable<Result<Any>>

    /**
     *
     * 取消订单
     *
     * */
    @POST("/api/order/cancel")
    fun cancelOrder(@Body param: Map<String, String>): Observable<Result<Any>>

    /**
     *
     * 获取订单数量按订单状态的统计
     *
     * */
    @GET("/api/orderStatusCount")
    fun getOrderCount(): Observable<Result<Map<String, Int>>>

    /**
     *
     * 获取指定类型(订单状态)的订单列表
     *
     * */
    @GET("/api/order/list")
    fun getOrderList(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("type") type: Int,
        @Query("paid") paid: Int? = null
    ): Observable<Result<List<Order>>>

    /**
     *
     * 获取订单详情
     *
     * */
    @GET("/api/order/detail/{key}")
    fun getOrderDetail(@Path("key") key: String): Observable<Result<Order>>

    /**
     *
     * 获取订单状态变更记录
     *
     * */
    @GET("/api/order/changeRecord")
    fun orderChangeRecord(@Query("oid") oid: Int): Observable<Result<OrderChangeRecordResponse>>

    /**
     *
     * 检查功能是否开放
     *
     * */
    @GET("/api/index/tz")
    fun checkFunctionIsOpen(): Observable<Result<FunctionIsOpenResponse>>


    /**
     *
     * 获取当前登录用户绑定的所有商家"店铺"
     *
     * */
    @GET("/api/yxPurchaser/listBindingMerchants")
    fun getDistributorList(): Observable<Result<List<Distributor>>>

    /**
     *
     * 变更主店铺
     *
     * */
    @PUT("/api/yxPurchaser/primary/{newId}")
    fun changePrimaryDistributor(@Path("newId") newId: Int): Observable<Result<Any>>

    /**
     *
     * 通过商家id绑定商家与用户
     *
     * */
    @POST("/api/yxPurchaser/bindingMerchant/{merchantId}")
    fun bindDistributor(@Path("merchantId") merchantId: Int): Observable<Result<Any>>

    /**
     *
     * 通过商家编码获取商家信息
     *
     * */
    @GET("/api/yxPurchaser/{merchantCode}")
    fun searchDistributor(@Path("merchantCode") merchantCode: String): Observable<Result<Distributor>>


    /**
     *
     * 修改收货地址
     *
     * */
    @POST("/api/purchaser/address")
    fun editAddress(@Body param: ChangeAddressRequest): Observable<Result<Any>>


    /**
     *
     * 通过地址id获取详细地址信息
     *
     * */
    @GET("/api/purchaser/address/{purId}")
    fun getAddressDetail(@Path("purId") id: Int): Observable<Result<ShippingAddress>>


    /**
     *
     * 上传资源
     *
     * */
    @Multipart
    @POST("/api/api/upload")
    fun uploadFiles(@Part parts: List<MultipartBody.Part>): Observable<UploadResponse>

    /**
     *
     * 变更商品数量
     *
     * */
    @POST("/api/order/change")
    fun changeCommodityAmountInOrder(@Body param: ChangeCommodityAmountInOrderRequest): Observable<Result<Any>>

    /**
     *
     * 成为采购商
     *
     * */
    @POST("/api/yxPurchaser")
    fun becomeBuyer(@Body resources: BecomeBuyerRequest): Observable<Result<Any>>

    /**
     *
     * 成为配送商
     *
     * */
    @POST("/api/merchant/applyEntering")
    fun becomeDistributor(@Body dto: BecomeDistributorRequest): Observable<Result<Any>>

    /**
     *
     * 检查是否有未读消息
     *
     * */
    @GET("/api/userMessageStatus")
    fun checkUnreadMessage(): Observable<Result<Boolean>>

    /**
     *
     * 获取消息列表
     *
     * */
    @GET("/api/userMessage")
    fun getMessageList(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<Result<List<Message>>>


    /**
     *
     * 全部已读
     *
     * */
    @GET("/api/allRead")
    fun readAllMessage(): Observable<Result<Any>>

    /**
     *
     * 获取最新资讯列表
     *
     * */
    @GET("/api/article/list")
    fun getArticleList(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<Result<List<Article>>>

    /**
     *
     * 获取热搜关键词
     *
     * */
    @GET("/api/search/keyword")
    fun getHotKeyword(): Observable<Result<List<String>>>


    /**
     *
     * 获取最新资讯详情
     *
     * */
    @GET("/api/article/details/{id}")
    fun getArticleDetail(@Path("id") id: Int): Observable<Result<Article.ArticleDetail>>


    /**
     *
     * 接受商家接单
     *
     * */
    @POST("/api/order/accept")
    fun acceptOrder(@Query("order_id") order_id: String): Observable<Result<Any>>

    /**
     *
     * 再次购买
     *
     * */
    @GET("/api/order/order-again/{key}")
    fun buyAgain(@Path("key") key: String, @Query("merId") merId: Int): Observable<Result<Any>>

    /**
     *
     * 收货
     *
     * */
    @POST("/api/order/accept")
    fun receiptOrder(@Query("order_id") orderId: String): Observable<Result<Any>>

    /**
     *
     * 获取发票列表
     *
     * */
    @GET("/api/pay/list")
    fun getInvoiceList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("payStatus") payStatus: Int
    ): Observable<Result<List<Invoice>>>

    /**
     *
     * 获取发票详情
     *
     * */
    @GET("/api/pay/payInfo")
    fun getInvoiceDetail(@Query("payId") payId: Int): Observable<Result<Invoice.Detail>>

    /**
     *
     * 发票对应的订单列表
     *
     * */
    @GET("/api/pay/orders/{payId}")
    fun getInvoiceOrderList(@Path("payId") payId: Int): Observable<Result<List<Order>>>

    /**
     *
     * 将发票标记为线下支付
     *
     * */
    @GET("/api/pay/offlinePay")
    fun payOffline(@Query("payId") payId: Int): Observable<Result<Any>>

    /**
     *
     * 获取用户未支付账单数量
     *
     * */
    @GET("/api/pay/unpay-count")
    fun getNotPayOrderAmount(): Observable<Result<Int>>
}
