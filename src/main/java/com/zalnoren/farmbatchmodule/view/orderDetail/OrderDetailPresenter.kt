/*
 * Turns the order-detail screen's requests into HTTP calls and passes the results back to the
 * attached view. Each callback checks mView first, so results that arrive after the view is
 * detached are dropped. Commodity detail is merged into the caller's own Commodity object before
 * it is returned. Receiving an order is a chain: edited quantities are submitted first, and the
 * order is accepted through confirmOrder only if that succeeds. Invoice download waits for a
 * storage permission request, shows progress in the loading indicator, and saves the file to the
 * gallery.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import com.blankj.utilcode.util.PermissionUtils
import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.AppUtils
import com.zalnoren.basemodule.utils.DownloadUtils
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.ChangeCommodityAmountInOrderRequest
import com.zalnoren.datamodule.utils.SpUtils

class OrderDetailPresenter : BasePresenter<OrderDetailContract.View>(), OrderDetailContract.Presenter {

    /**
     * A missing user info, purId or merchantId is sent as an empty string; the request is still
     * made.
     */
    override fun getCommodityDetail(commodity: Commodity) {
        httpRequest(
            HttpRequest.api.getCommodityDetail(
                commodity.id,
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
            ),
            onSuccess = { detail ->
                mView?.let {
                    // Updates the passed commodity in place and copies the store prices onto it;
                    // when storeInfo is absent, each of the three prices becomes 0.0.
                    commodity.commoditySpecs = detail
                    commodity.pricePs = commodity.commoditySpecs?.storeInfo?.pricePs ?: 0.0
                    commodity.priceZt = commodity.commoditySpecs?.storeInfo?.priceZt ?: 0.0
                    commodity.priceAdvise = commodity.commoditySpecs?.storeInfo?.priceAdvise ?: 0.0
                    it.getCommodityDetailSuccessful(commodity)
                }
            }
        )
    }

    /**
     * type is not used here and goes unchanged to refreshOrder, so the view decides how to use it.
     */
    override fun getOrderDetail(orderKey: String, type: Int) {
        httpRequest(HttpRequest.api.getOrderDetail(orderKey), onSuccess = {
            mView?.apply {
                refreshOrder(it, type)
                hideLoading()
            }
        }, onError = {
            mView?.apply {
                hideLoading()
                showMessage(it?.message)
            }
        }, false)
    }

    override fun downloadInvoice(url: String) {
        PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {

            override fun onGranted() {
                // The loading text starts at 0%, and each progress callback from DownloadUtils
                // replaces it with the latest percentage.
                mView?.showLoading("已下载0%")
                DownloadUtils.downloadSingleFile(
                    url,
                    Config.downloadPath,
                    { mView?.showLoading("已下载${it}%") },
                    {
                        // The downloaded file is saved to the gallery before the indicator is
                        // dismissed and the success message is shown.
                        AppUtils.saveImageToGallery(it)
                        mView?.hideLoading()
                        mView?.showMessage("已保存到相册")
                    },
                    {
                        mView?.hideLoading()
                        mView?.showMessage("下载失败")
                    })
            }

            override fun onDenied() {
                mView?.showMessage("未授予权限，保存失败")
            }

        }).request()
    }

    override fun orderCancel(id: String) {
        httpRequest(
            HttpRequest.api.cancelOrder(mapOf("id" to id)),
            onSuccess = {
                mView?.cancelOrderSuccessful()
            }
        )
    }

    override fun receiptOrder(order: Order, data: List<Cart>?) {
        mView?.showLoading()
        // When data is null or empty there are no quantity changes to send, so the order is
        // accepted directly.
        if (data.isNullOrEmpty()) {
            confirmOrder(order.orderId ?: "")
        } else {
            httpRequest(
                HttpRequest.api.changeCommodityAmountInOrder(
                    ChangeCommodityAmountInOrderRequest(
                        data.map {
                            // Each cart line becomes an id and cartNum pair, and the list is
                            // linked to the order by order.unique, or by an empty string when that
                            // is null.
                            ChangeCommodityAmountInOrderRequest.CommodityAmountInOrder(
                                it.id,
                                it.cartNum
                            )
                        }, order.unique ?: ""
                    )
                ),
                onSuccess = {
                    confirmOrder(order.orderId ?: "")
                },
                onError = {
                    mView?.apply {
                        // When the quantity update fails, confirmOrder is never called, so the
                        // order is not accepted.
                        hideLoading()
                        showMessage(it?.message)
                    }
                },
                false
            )
        }
    }

    /**
     * The last step of receiptOrder in both branches; a null orderId reaches here as an empty
     * string.
     */
    private fun confirmOrder(orderId: String) {
        httpRequest(
            HttpRequest.api.acceptOrder(orderId),
            onSuccess = {
                mView?.receiptOrderSuccessful()
            },
            onError = {
                mView?.apply {
                    hideLoading()
                    showMessage(it?.message)
                }
            },
            false,
        )
    }

    override fun getOrderChangeRecord(id: Int) {
        httpRequest(HttpRequest.api.orderChangeRecord(id), onSuccess = {
            mView?.getOrderChangeRecordSuccessful(it)
        }, onError = {
            mView?.getOrderChangeRecordSuccessful(null)
            mView?.showMessage(it?.message)
        }, false)
    }
}
