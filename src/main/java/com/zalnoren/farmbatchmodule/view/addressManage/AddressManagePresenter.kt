/*
 * Backs the address screen by building a province, city and district tree from three bundled JSON
 * assets, loading the saved shipping address over HTTP and submitting edits. Each result ends in a
 * call on mView, and the user info cached by SpUtils supplies both the request id and the
 * placeholder fields.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import com.blankj.utilcode.util.GsonUtils
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.datamodule.entity.ShippingAddress
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.ChangeAddressRequest
import com.zalnoren.datamodule.utils.SpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressManagePresenter : BasePresenter<AddressManageContract.View>(), AddressManageContract.Presenter {
    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    override fun getAreaData() {
        // The whole parse runs inside create, so an exception from opening or parsing an asset
        // reaches the error handler below instead of escaping.
        val disposable = Observable.create<Address> {
            mContext?.let { context ->
                //获取所有的省
                val provinces = GsonUtils.fromJson<List<Province>>(context.assets.open("province.json").use { stream -> stream.readBytes() }.toString(Charsets.UTF_8), ProvinceListType().type)
                //获取所有的市级
                val citys = GsonUtils.fromJson<List<City>>(context.assets.open("city.json").use { stream -> stream.readBytes() }.toString(Charsets.UTF_8), CityListType().type)
                //获取所有的县、区级
                val areas = GsonUtils.fromJson<List<Area>>(context.assets.open("area.json").use { stream -> stream.readBytes() }.toString(Charsets.UTF_8), AreaListType().type)

                //遍历所有的省，获取该省下所有的市级，获取该市下所有县、区级
                val citysT = mutableListOf<List<City>>()
                // These lists are index-aligned with provinces: citysT[i] holds province i's
                // cities, and areasT[i][j] holds the districts of citysT[i][j].
                val areasT = mutableListOf<List<List<Area>>>()
                provinces.forEach {province ->
                    val tempCity = citys.filter {city ->
                        city.province == province.province
                    }.run {
                        //如果该省下没有市级，则用该省单独生成一个市级
                        if(isEmpty()) {
                            // A province with no matching city gets one City built from its own
                            // code and name, so every province has at least one entry.
                            listOf(City(province.code, province.name, province.province, 1))
                        } else this
                    }
                    val tempAreas = mutableListOf<List<Area>>()
                    tempCity.forEach {city ->
                        val tempArea = areas.filter {area ->
                            area.province == province.province && area.city == city.city
                        }.run {
                            if(isEmpty()) {
                                // A city without districts likewise gets one Area copied from it.
                                // For example, a province with no cities ends with one city and
                                // one district, and both carry the province's code and name.
                                listOf(Area(city.code, city.name, city.province, city.city, 0))
                            } else this
                        }
                        tempAreas.add(tempArea)
                    }
                    citysT.add(tempCity)
                    areasT.add(tempAreas)
                }
                it.onNext(Address(provinces, citysT, areasT))
            } ?: it.onError(Throwable("context is null"))
        }
                // The bundled files are read and parsed off the UI thread; the result comes back
                // on it.
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView?.showAreaData(it)
                }, {
                    // On failure the view gets the message and then null in place of area data.
                    mView?.showMessage(it.message)
                    mView?.showAreaData(null)
                })
        addDisposable(disposable)
    }

    override fun getAddress() {
        // A missing purId is sent as 0. If no address comes back, the view gets a blank
        // ShippingAddress with id 0, and the positions that saveAddress fills with name and phone
        // hold the cached realName and username.
        httpRequest(HttpRequest.api.getAddressDetail(SpUtils.getUserInfo()?.purId ?: 0), { address: ShippingAddress? ->
            val userInfo = SpUtils.getUserInfo()
            mView?.let {
                it.showAddress(
                        address ?: ShippingAddress(
                                0,
                                userInfo?.realName ?: "",
                                userInfo?.username ?: "",
                                "", "","","",0
                        )
                )
            }
        })
    }

    override fun saveAddress(request: ChangeAddressRequest) {
        httpRequest(HttpRequest.api.editAddress(request), {
            // The view is refreshed from the request's own fields instead of a new fetch, so it
            // shows exactly what was sent.
            mView?.showAddress(ShippingAddress(
                    request.id,
                    request.name,
                    request.phone,
                    request.address.province,
                    request.address.city,
                    request.address.district,
                    request.detail,
                    request.post_code
            ))
        })
    }
}
