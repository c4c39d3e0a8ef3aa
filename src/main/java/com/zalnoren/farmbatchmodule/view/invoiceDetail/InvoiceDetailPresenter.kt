/*
 * Presents an invoice's detail, turns its comma-separated attachment list into images in the
 * gallery, and sends offline payment requests to the view. Downloading keeps the list as a JSON
 * string and rewrites each downloaded URL in it to the local file path. The rewritten JSON then
 * goes to a local saveAll pass that renders PDFs page by page. Results are counted on the main
 * thread, and the final report and cleanup run once every result has arrived.
 */
package com.zalnoren.farmbatchmodule.view.invoiceDetail

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.AppUtils
import com.zalnoren.basemodule.utils.DownloadUtils
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.datamodule.http.HttpRequest
import com.shockwave.pdfium.PdfiumCore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class InvoiceDetailPresenter : BasePresenter<InvoiceDetailContract.View>(), InvoiceDetailContract.Presenter {
    /**
     * On error the view gets a null detail as well as the message, so it can leave the detail
     * state as well as report the failure.
     */
    override fun getInvoiceDetail(id: Int) {
        httpRequest(HttpRequest.api.getInvoiceDetail(id), onSuccess = { detail: Invoice.Detail? ->
            mView?.showInvoiceDetail(detail)
        }, onError = {
            mView?.showInvoiceDetail(null)
            mView?.showMessage(it?.message)
        }, false)
    }

    /**
     * Splits data on commas and extracts quoted http/https URLs from its JSON form. It downloads
     * each distinct URL and swaps it in the JSON for the local path, then passes the JSON to
     * saveAll. If there are no URLs, the JSON goes to saveAll unchanged.
     */
    override fun downloadInvoice(data: String) {
        mView?.showLoading("已下载0%")
        // Read later by saveAll to parse the rewritten JSON back into a list of strings.
        val type = object : TypeToken<List<String>>() {}.type
        val list = data.split(",")
        // With HTML escaping off, characters such as '=' and '&' stay literal, so the URL text
        // found by the regex matches the JSON text that is replaced later.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var result = gson.toJson(list)
        // A set drops repeated URLs, so url.size counts distinct downloads, and progress and
        // completion are measured against it.
        val url = mutableSetOf<String>()
        // Written from the download threads and read on the main thread.
        val urlMap = ConcurrentHashMap<String, String>()
        val regex = "((\"http://)|(\"https://))[^\"]+\""
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(result)
        while (matcher.find()) {
            var str = matcher.group()
            str = str.replace("\"", "")
            url.add(str)
        }

        // Each entry gets exactly one emission, either its path or an empty string, unless opening
        // the PDF throws, which ends the stream in the error callback. Entries that are not
        // existing files, such as URLs that failed to download, are skipped.
        fun saveAll(json: String) {
            val files: List<String> = GsonUtils.fromJson(json, type)
            var saveCount = 0
            Observable.fromArray(*files.toTypedArray()).flatMap {
                Observable.create<String> { emitter ->
                    val file = File(it)
                    // Existing jpeg and png files go straight to the gallery. Every other non-PDF
                    // entry only counts toward completion.
                    if (!file.exists() || file.extension != "pdf") {
                        if (file.exists() && (file.extension == "jpeg" || file.extension == "png")) {
                            AppUtils.saveImageToGallery(it)
                        }
                        emitter.onNext("")
                    } else {
                        // PdfiumCore needs a Context, which comes from the view.
                        val core = PdfiumCore(mView?.getContext())
                        val document = core.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
                        try {
                            for (i in (0 until core.getPageCount(document))) {
                                core.openPage(document,i)
                                // Page size in points times screen density gives pixels. For
                                // example, 595 pt at density 2.0 renders 1190 px wide.
                                val width =
                                    (core.getPageWidthPoint(document, i) * ScreenUtils.getScreenDensity()).toInt()
                                val height =
                                    (core.getPageHeightPoint(document, i) * ScreenUtils.getScreenDensity()).toInt()
                                // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
                                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                core.renderPageBitmap(
                                    document,
                                    bitmap,
                                    i,
                                    0,
                                    0,
                                    width,
                                    height
                                )
                                //  保存图片
                                val screenshotFileName =
                                    File(Config.downloadPath, "${file.name.substringBefore(".")}_${i + 1}.png").absolutePath
                                ImageUtils.save(bitmap, screenshotFileName, Bitmap.CompressFormat.PNG)
                                //  保存到相册
                                AppUtils.saveImageToGallery(screenshotFileName)
                                //  删除临时图片
                                File(screenshotFileName).delete()
                            }
                            // The path is emitted only after every page renders. If rendering
                            // throws, the file is deleted, so it is not counted as saved, and ""
                            // is emitted so that saveCount still reaches files.size.
                            emitter.onNext(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            file.delete()
                            emitter.onNext("")
                        } finally {
                            // Runs on both success and failure, so the document is closed even
                            // when a page fails to render.
                            core.closeDocument(document)
                        }
                    }
                }.subscribeOn(Schedulers.io())
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Runs on the main thread, so saveCount is only ever changed on one thread.
                saveCount++
                if (saveCount == files.size) {
                    mView?.hideLoading()
                    // Counts entries that still exist as files. Failed renders were deleted and
                    // undownloaded URLs never existed. Afterwards, every listed local file is
                    // deleted.
                    mView?.saveInvoiceFinish(files.count { File(it).exists() }, files.size)
                    files.forEach {
                        File(it).delete()
                    }
                }
            }, {
                mView?.hideLoading()
                // Reports how many entries had been handled when the error occurred.
                mView?.saveInvoiceFinish(saveCount, files.size)
            })
        }
        if (url.isNotEmpty()) {
            val file = File(Config.downloadPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val list = mutableListOf<DownloadUtils.Result>()
            mView?.showLoading("已下载0%")


            // Each call builds its own client, and its dispatcher caps concurrent requests at 4.
            val builder = OkHttpClient().newBuilder().apply {
                dispatcher(Dispatcher().apply {
                    maxRequests = 4 // 设置最大并发请求数
                })
            }

            val client = builder.build()
            Observable.fromArray(*url.toTypedArray()).flatMap {
                // enqueue runs the callback on an OkHttp thread. The inner observable never
                // completes, so completion is detected by counting results. Each result is delayed
                // 300 ms before flatMap forwards it.
                Observable.create<DownloadUtils.Result> { emitter ->
                    val request = Request.Builder().get().url(it).build()
                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            emitter.onNext(DownloadUtils.Result(null, it))
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // An error status is a failed download, like onFailure, and its body
                            // is not saved.
                            if (!response.isSuccessful) {
                                response.close()
                                emitter.onNext(DownloadUtils.Result(null, it))
                                return
                            }
                            // "application/pdf; charset=x" becomes "pdf". The URL ".../inv.PDF"
                            // then yields "inv.pdf", and ".../123" yields "123.pdf".
                            val contentType = response.headers["Content-Type"]?.split(";")?.first()?.split("/")?.last()
                            var fileName = it.substringAfterLast("/")
                            if (!contentType.isNullOrEmpty()) {
                                fileName = if (fileName.contains(".")) fileName.substringBefore(".") + "." + contentType else "$fileName.${contentType}"
                            }
                            response.body?.byteStream()?.let { inputStream ->
                                val file = File(Config.downloadPath, fileName)
                                // Recorded before writing, so a failed write leaves a path that
                                // the main-thread handler can delete as a partial file.
                                urlMap[it] = file.absolutePath
                                val fos = FileOutputStream(file)
                                try {
                                    val b = ByteArray(1024)
                                    var j = 0
                                    // Copies the body in 1 KB chunks until read returns -1.
                                    while ((inputStream.read(b, 0, b.size).also {j = it}) != -1) {
                                        fos.write(b, 0, j)
                                    }
                                    fos.flush()
                                    emitter.onNext(
                                        DownloadUtils.Result(
                                            file,
                                            it
                                        )
                                    )
                                } catch (e: Exception) {
                                    emitter.onNext(
                                        DownloadUtils.Result(
                                            null,
                                            it
                                        )
                                    )
                                } finally {
                                    inputStream.close()
                                    fos.close()
                                }
                            }
                        }
                    })
                }.delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The result list grows on the main thread. With 3 URLs, two results show 2*100/3
                // = 66%.
                list.add(it)
                DownloadUtils.handler.post {
                    mView?.showLoading("已下载${list.size * 100 / url.size}%")
                }
                // A failed result deletes any partial file. A successful one rewrites every
                // occurrence of its URL in the JSON to the local path.
                if (it.file == null) {
                    urlMap[it.url]?.let { path ->
                        File(path).delete()
                    }
                } else {
                    result = result.replace(it.url, (urlMap[it.url] ?: ""))
                }
                // Once every distinct URL has a result, saveAll runs on the rewritten JSON.
                if (list.size == url.size) {
                    DownloadUtils.handler.post {
                        saveAll(result)
                    }
                }
            }, {
                // On error, saveAll still runs on whatever has been rewritten so far, and the
                // message is shown as a toast.
                saveAll(result)
                it.message?.let { it1 -> ToastUtils.showShort(it1) }
            })
        } else {
            // Posted to the main looper, so saveAll starts on the same thread as in the download
            // path.
            Handler(Looper.getMainLooper()).post {
                saveAll(result)
            }
        }
    }

    override fun payOffline(id: Int) {
        // Only success is handled here, and it notifies the view that payment succeeded.
        httpRequest(HttpRequest.api.payOffline(id), onSuccess = {
            mView?.paySuccessful()
        })
    }

    override fun payOnline(id: Int) {

    }
}
