/*
 * Declares a second Retrofit service for the mct-api endpoints of the selected-activity flow,
 * which HttpRequest.api2 binds to Config.webUrl and to a separate client. Every method takes the
 * authorization header value as its first argument, so the caller supplies the token on each call.
 * Each response decodes straight into its own type, with no Result wrapper. As in HttpApi, calls
 * are cold Observables that run only when subscribed, and null optional queries such as storeName,
 * cateId or acId are dropped from the URL.
 */
package com.zalnoren.datamodule.http

import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.datamodule.entity.ProductResp
import com.zalnoren.datamodule.request.CreateOrderReq
import com.zalnoren.datamodule.response.CreateOrderResp
import com.zalnoren.datamodule.response.IcbcQrResp
import com.zalnoren.datamodule.response.OrderStatusResp
import com.zalnoren.datamodule.response.RefreshCodeResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * activityGetOrderStatus, getIcbcQrCode and activityRefreshCode all key on a payNum string the
 * caller must already hold. isIcbc is sent as the query text true or false. activityPayOffline
 * decodes its body to Any, so the caller receives whatever structure Gson builds.
 */
interface HttpApi2 {

    /**
     *
     * 精选活动专用-获取商品分类
     *
     * */
    @GET("/mct-api/order/categories")
    fun activityCategoryList(@Header("authorization") token: String): Observable<List<CommodityCategory>>

    /**
     *
     * 精选活动专用-获取商品列表
     *
     * */
    @GET("/mct-api/product")
    fun activityProductList(
        @Header("authorization") token: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("storeName") storeName: String? = null,
        @Query("cateId") cateId: Int? = null
    ): Observable<ProductResp>

    /**
     *
     * 精选活动专用-创建(下单)
     *
     * */
    @POST("/mct-api/order/quick-create-order")
    fun activityCreateOrder(
        @Header("authorization") token: String,
        @Body cartParams: CreateOrderReq,
        @Query("acId") acId: String? = null
    ): Observable<CreateOrderResp>

    /**
     *
     * 精选活动专用-线下支付
     *
     * */
    @POST("/mct-api/order/offline-pay/{oid}")
    fun activityPayOffline(
        @Header("authorization") token: String,
        @Path("oid") oid: String,
        @Query("payType") payType: String
    ): Observable<Any>

    /**
     *
     * 订单状态查询
     *
     * */
    @GET("/mct-api/order/query-order-status")
    fun activityGetOrderStatus(
        @Header("authorization") token: String,
        @Query("payNum") payNum: String
    ): Observable<OrderStatusResp>

    /**
     *
     * 获取工行二维码链接
     *
     * */
    @POST("/mct-api/order/create-qr-code/{payNum}")
    fun getIcbcQrCode(
        @Header("authorization") token: String,
        @Path("payNum") payNum: String
    ): Observable<IcbcQrResp>


    /**
     *
     * 刷新二维码
     *
     * */
    @POST("/mct-api/order/refresh-qr-code/{payNum}")
    fun activityRefreshCode(
        @Header("authorization") token: String,
        @Path("payNum") payNum: String,
        @Query("isIcbc") isIcbc: Boolean
    ): Observable<RefreshCodeResp>
}
