/*
 * Backs the become-buyer screen in four ways: it builds province, city and area picker data from
 * three bundled JSON assets, uploads the chosen images in one multipart request, submits the buyer
 * request, and keeps a draft of it as JSON in preferences. Asynchronous results reach the view on
 * the main thread. The two subscriptions made here are registered through addDisposable. View
 * callbacks are skipped while mView is null.
 */
package com.zalnoren.farmbatchmodule.view.becomeBuyer

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.BecomeBuyerRequest
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class BecomeBuyerPresenter: BasePresenter<BecomeBuyerContract.View>(),BecomeBuyerContract.Presenter {
    override fun getAreaData() {
        // Any throwable raised inside create, such as a missing asset or malformed JSON, reaches
        // onError. It then takes the error branch below, as the missing-context case does.
        val disposable = Observable.create<Address> {
            if (mContext == null) {
                it.onError(Throwable("context is null"))
                return@create
            }
            val context = mContext ?: return@create
            //省
            val provinceJson = context.assets.open("province.json")
            val provinceBytes = provinceJson.readBytes()
            val provinceStr = String(provinceBytes)
            val provinceList: List<Province> = GsonUtils.fromJson(provinceStr, object : TypeToken<List<Province>>() {}.type)
            provinceJson.close()
            //市
            val cityJson = context.assets.open("city.json")
            val cityBytes = cityJson.readBytes()
            val cityStr = String(cityBytes)
            val cityList: List<City> = GsonUtils.fromJson(cityStr, object : TypeToken<List<City>>() {}.type)
            cityJson.close()
            //区
            val areaJson = context.assets.open("area.json")
            val areaBytes = areaJson.readBytes()
            val areaStr = String(areaBytes)
            val areaList: List<Area> = GsonUtils.fromJson(areaStr, object : TypeToken<List<Area>>() {}.type)
            areaJson.close()

            // Both lists run parallel to provinceList: cityListNet[i] holds the cities of province
            // i, and areaListNet[i][j] holds the areas of city j in that province.
            val cityListNet = mutableListOf<List<City>>()
            val areaListNet = mutableListOf<List<List<Area>>>()

            provinceList.forEach { province ->
                var cities: List<City> = cityList.filter { it.province == province.province }

                // A province with no matching cities gets a single City built from its own code,
                // name and province. This way index i still has one entry and no picker column is
                // empty.
                if (cities.isNullOrEmpty()) {
                    cities = listOf(City(province.code, province.name, province.province, 1))
                }

                val areas: MutableList<List<Area>> = mutableListOf()

                cities.forEach { city ->
                    var area: List<Area> = areaList.filter { it.province == province.province && it.city == city.city }

                    // The same rule applies one level down. For example, a province with two
                    // cities where only the first has areas yields area lists of sizes [n, 1].
                    if (area.isNullOrEmpty()) {
                        area = listOf(Area(city.code, city.name, city.province, city.city, 0))
                    }
                    areas += area
                }
                cityListNet += cities
                areaListNet += areas
            }

            // onNext is called once, and no onComplete follows, so only the success callback below
            // runs.
            it.onNext(Address(provinceList, cityListNet, areaListNet))
        }
                // The bundled files are read and parsed off the UI thread; the result comes back
                // on it.
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView?.showAreaData(it)
                }, {
                    // On failure the view gets the message and then null, so it can stop waiting
                    // for the picker data.
                    mView?.showMessage(it.message)
                    mView?.showAreaData(null)
                })
        addDisposable(disposable)
    }

    override fun uploadImages(imagePaths: List<String>) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Every image becomes a part under the same field name "file", with the file's name as its
        // filename. The file contents are read when the body is written out.
        imagePaths.forEach { imagePath ->
            val file = File(imagePath)
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            builder.addFormDataPart("file", file.name, requestFile)
        }
        val parts = builder.build().parts
        mView?.showLoading("上传中...")
        val disposable = HttpRequest.api.uploadFiles(parts).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView?.hideLoading()
                    // The server returns all uploaded paths as one comma-separated link, so
                    // "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"]. A null link hides the loader
                    // without a success callback.
                    val link = it.link
                    if (link != null) {
                        val returnPath = link.split(",")
                        if (returnPath.isNotEmpty())
                            mView?.uploadSuccessful(returnPath)
                    }
                }, {
                    mView?.hideLoading()
                    mView?.showMessage("上传失败")
                })
        addDisposable(disposable)
    }

    override fun commit(data: BecomeBuyerRequest) {
        // Only a success handler is passed here, so any failure handling is left to the base
        // presenter's httpRequest.
        httpRequest(HttpRequest.api.becomeBuyer(data), {
            mView?.commitSuccessful()
        })
    }

    override fun saveData(data: BecomeBuyerRequest) {
        // The draft is kept as one JSON string, and each save overwrites the earlier one. getData
        // reads it back.
        SpUtils.setBuyerCommitData(GsonUtils.toJson(data))
    }

    override fun getData(): BecomeBuyerRequest? {
        // A stored value that Gson cannot parse into BecomeBuyerRequest yields null instead of an
        // exception, so callers treat it as having no draft.
        try {
            return GsonUtils.fromJson(SpUtils.getBuyerCommitData(), BecomeBuyerRequest::class.java)
        }catch (e: Exception) {
            return null
        }
    }
}
