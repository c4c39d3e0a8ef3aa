/*
 * Backs the distributor application screen. Region data for the cascading picker is read from
 * three bundled JSON assets and nested per province and city. Images upload as one multipart
 * request whose comma-separated link reply goes back to the view, and the finished request is
 * submitted through the shared httpRequest helper. A draft of the request can be stored as JSON
 * through SpUtils and read back. Each Rx subscription is passed to addDisposable.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.Area
import com.zalnoren.datamodule.entity.BecomeDistributorRequest
import com.zalnoren.datamodule.entity.City
import com.zalnoren.datamodule.entity.Province
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * @Desc 成为经销商
 */
class BecomeDistributorPresenter : BasePresenter<BecomeDistributorContract.View>(),
    BecomeDistributorContract.Presenter {


    override fun getAreaData() {
        // The asset parsing runs inside create so the subscribeOn below moves it off the main
        // thread.
        val subscribe = Observable.create<Address> { emitter ->
            if (mContext == null) {
                // This reaches the error consumer, which shows the message and then calls
                // showAreaData(null), so the view always gets a callback.
                emitter.onError(Throwable("context is null"))
            } else {
                val is1 = mContext?.assets?.open("province.json")
                val read1 = is1?.readBytes()
                val provinceJson = String(read1!!, charset = Charsets.UTF_8)
                val provinceBean =
                    GsonUtils.fromJson<MutableList<Province>>(provinceJson, object : TypeToken<MutableList<Province>>() {}.type)
                is1.close()
                val is2 = mContext?.assets?.open("city.json")
                val read2 = is2?.readBytes()
                val cityJson = String(read2!!, charset = Charsets.UTF_8)
                val cityBean =
                    GsonUtils.fromJson<MutableList<City>>(cityJson, object : TypeToken<MutableList<City>>() {}.type)
                is2.close()
                val is3 = mContext?.assets?.open("area.json")
                val read3 = is3?.readBytes()
                val areaJson = String(read3!!, charset = Charsets.UTF_8)
                val areaBean = GsonUtils.fromJson<MutableList<Area>>(areaJson, object : TypeToken<MutableList<Area>>() {}.type)
                is3.close()
                //筛选下对应关系
                val options1Items: MutableList<MutableList<City>> = mutableListOf()
                val options2Items: MutableList<MutableList<MutableList<Area>>> = mutableListOf()
                for (province in provinceBean) {
                    val cItems =
                        cityBean.filter { city -> city.province == province.province }.toMutableList()
                            .apply {
                                // A province with no matching city gets one City built from its
                                // own code and name, so the second picker column is never empty.
                                if (isEmpty()) add(City(province.code, province.name, province.province, 1))
                            }
                    val cAreaItems = mutableListOf<MutableList<Area>>()
                    for (city in cItems) {
                        val aItems = areaBean.filter { area -> area.province == province.province && area.city == city.city }
                            .toMutableList().apply {
                                // Likewise, a city with no areas gets one Area copied from the
                                // city, so the third column always has an entry.
                                if (isEmpty()) add(Area(city.code, city.name, city.province, city.city, 0))
                            }
                        cAreaItems.add(aItems)
                    }
                    options1Items.add(cItems)
                    options2Items.add(cAreaItems)
                }
                // Only onNext is emitted; the success consumer hands the Address straight to the
                // view.
                emitter.onNext(Address(provinceBean, options1Items, options2Items))
            }

        }
            // The bundled files are read and parsed off the UI thread; the result comes back on it.
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView?.showAreaData(it)
            }, {
                mView?.showMessage(it.message)
                mView?.showAreaData(null)
            })
        addDisposable(subscribe)
    }

    override fun uploadImages(imagePaths: List<String>, type: Int) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each path becomes its own part, all under the form name "file" and carrying the file's
        // name, so two paths give two parts.
        imagePaths.forEach {
            val file = File(it)
            val photoRequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            builder.addFormDataPart("file", file.name, photoRequestBody)
        }
        // Only the parts list is passed to uploadFiles, not the built body.
        val list = builder.build().parts
        mView?.showLoading("上传中...")
        val subscribe: Disposable = HttpRequest.api.uploadFiles(list).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseBody ->
                mView?.hideLoading()
                // link is read as a comma-separated list: "a,b" becomes ["a", "b"]. If link is
                // null, the loading indicator is hidden and nothing else is reported.
                val link = responseBody.link
                val data = link?.split(",")
                if (data?.isNotEmpty() == true) {
                    mView?.uploadSuccessful(data,type)
                }
            },{
                // Any failure hides the loading indicator and shows a generic upload-failed
                // message. uploadSuccessful is not called.
                mView?.hideLoading()
                mView?.showMessage("上传失败")
            })
        addDisposable(subscribe)


    }

    override fun commit(data: BecomeDistributorRequest) {
        // Loading and errors are left to the httpRequest helper; this only reacts to success.
        httpRequest(HttpRequest.api.becomeDistributor(data), onSuccess = {
            mView?.commitSuccessful()
        })
    }

    override fun saveData(data: BecomeDistributorRequest) {
        // The whole request is stored as one JSON string, and a later save replaces the earlier
        // draft.
        SpUtils.setDistributorCommitData(GsonUtils.toJson(data))
    }

    override fun getData(): BecomeDistributorRequest? {
        // Any exception while parsing the stored JSON gives null, so the screen starts without a
        // draft.
        return try {
            GsonUtils.fromJson(SpUtils.getDistributorCommitData(), BecomeDistributorRequest::class.java)
        } catch (e: Exception) {
            null
        }
    }


}
