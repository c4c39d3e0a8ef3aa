/*
 * Turns URLs inside an object into local files, and downloads single files, using OkHttp calls
 * whose results go through RxJava to the main thread. In `download`, the object is serialized to
 * JSON and every quoted http/https URL is pulled out. Each URL is then downloaded into a directory
 * at the same time as the others, its text in the JSON is swapped for the local path, and the JSON
 * is parsed back into the object. `downloadSingleFile` wraps the response body so that reading it
 * sends percentages, then writes the body to a target file. Codes in `SingleFileResult` report
 * progress, success or failure, and are handled on the main thread.
 */
package com.zalnoren.basemodule.utils

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

object DownloadUtils {
    /**
     * Posts to the main looper; `download` sends its progress and completion callbacks through it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * A null `file` marks a failed download, and `url` is both the key into `maps` and the text
     * replaced in the JSON.
     */
    data class Result(val file: File?, val url: String)

    /**
     * 多图片的JSON数据解析成对象，并将图片下载到指定目录，图片路径替换为下载的图片
     * data 待解析的数据
     * type 数据对应的类型
     * path 下载到的目录
     * onProgress 下载进度，最大100
     * onComplete 下载完成，解析成对象
     */
    fun <T> download(data : T, type : Type, path : String, onProgress : (Int) -> Unit, onComplete : (T) -> Unit) {
        // HTML escaping is turned off so that characters such as `=` or `&` in URLs stay literal
        // in the JSON; otherwise the extracted URLs and later replacements would not match the
        // text.
        var temp = GsonBuilder().disableHtmlEscaping().create().toJson(data)
        // Being a set, it downloads a repeated URL only once, and its size is the total used for
        // progress and for detecting completion.
        val urls = mutableSetOf<String>()
        // Written from the download threads and read on the main thread.
        val maps = ConcurrentHashMap<String, String>()
        val matcher = Pattern.compile("((\"http://)|(\"https://))[^\"]+\"").matcher(temp)
        while (matcher.find()) {
            urls.add(matcher.group().replace("\"", ""))
        }

        // With no URLs the JSON still makes the round trip and is posted to the main thread, and
        // onProgress is never called.
        if (urls.isEmpty()) {
            Handler(Looper.getMainLooper()).post {
                onComplete(GsonUtils.fromJson<T>(temp , type))
            }
            return
        }

        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val finish = mutableListOf<Result>()
        // Called on the caller's thread before any request starts.
        onProgress(0)

        // This client's dispatcher runs at most four calls at once and queues the rest.
        val client = OkHttpClient().newBuilder().dispatcher(Dispatcher().apply { maxRequests = 4 }).build()

        Observable.fromArray(*urls.toTypedArray())
            .flatMap { w ->
                Observable.create<Result> { e ->
                    client
                        .newCall(Request.Builder().url(w).build())
                        .enqueue(object : Callback {
                            // A network failure still emits a Result, so it counts toward progress
                            // and completion.
                            override fun onFailure(call: Call, e1: IOException) {
                                e.onNext(Result(
                                    null,
                                    w
                                ))
                            }

                            override fun onResponse(call: Call, response: Response) {
                                // An error status is a failed download, like onFailure, and its
                                // body is not saved.
                                if (!response.isSuccessful) {
                                    response.close()
                                    e.onNext(Result(null, w))
                                    return
                                }
                                // For "image/jpeg; charset=x" the mime is "image/jpeg" and the
                                // extension is "jpeg".
                                val contentType = response.headers["Content-Type"]?.split(";")
                                val mime = contentType?.get(0)    //image/jpeg image/webp image/png video/mp4 audio/mpeg
                                val ext = mime?.split("/")?.last()
                                var name = w.substringAfterLast("/")
                                if (!ext.isNullOrEmpty()) {
                                    // With an extension of webp, "photo.png" becomes "photo.webp",
                                    // "a.b.jpg" becomes "a.webp" because the name is cut at the
                                    // first dot, and "img" becomes "img.webp".
                                    name = if (name.contains(".")) "${name.substringBefore(".")}.$ext" else "$name.$ext"
                                }
                                val inStream = response.body?.byteStream() ?: return
                                // The URL's hash leads the name, so files of the same name from
                                // different folders do not overwrite each other.
                                val file = File(dir, "${Integer.toHexString(w.hashCode())}_$name")
                                // The path is recorded before writing, so the subscriber can
                                // delete a partly written file when the download fails.
                                maps.put(w, file.absolutePath)
                                val fos = FileOutputStream(file)
                                val bs = ByteArray(1024)
                                var temp = 0
                                try {
                                    // Copies in 1024-byte chunks until read returns -1.
                                    while (inStream.read(bs, 0, bs.size).also { temp = it } != -1) {
                                        fos.write(bs, 0, temp)
                                    }
                                    fos.flush()
                                    // Success is reported only after the flush; the catch below
                                    // emits a null-file Result so the count still reaches the
                                    // total.
                                    e.onNext(Result(file, w))
                                } catch (e1: Exception) {
                                    e.onNext(Result(
                                        null,
                                        w
                                    ))
                                } finally {
                                    inStream.close()
                                    fos.close()
                                }
                            }
                        })
                }.delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())   // 不在一个线程中，各自完成
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn puts this on the main thread, so `finish` and `temp` are changed from
                // a single thread.
                finish.add(it)
                // Integer percentage; for example, 3 finished out of 4 URLs gives 3*100/4 = 75.
                handler.post { onProgress((finish.size * 100 / urls.size)) }
                if (it.file == null) {
                    // A failed URL's partial file is removed and its original URL is left
                    // unchanged in the JSON.
                    maps.get(it.url)?.let { url -> File(url).delete() }
                } else {
                    val url = maps.get(it.url) ?: ""
                    // Replaces every occurrence of the URL in the JSON with the absolute local
                    // path.
                    temp = temp.replace(it.url, url)
                }
                // Failures count too, so the parsed object can hold a mix of local paths and
                // original URLs.
                if (finish.size == urls.size) {
                    handler.post { onComplete(GsonUtils.fromJson(temp, type)) }
                }
            }, {
                // On a stream error, the JSON is delivered with whatever replacements were made
                // before it, and the error message is shown as a toast.
                onComplete(GsonUtils.fromJson<T>(temp, type))
                it.message?.let { msg ->  ToastUtils.showShort(msg) }
            })
    }

    /**
     * 下载单文件
     * file 文件全路径
     * path 下载到的目录
     * onProgress 下载进度 最大100
     * onComplete 下载完成，返回下载文件路径
     * onError 下载失败
     * name 下载文件名，默认使用文件原名
     * deleteExist 存在文件，是否删除重新下载
     */
    fun downloadSingleFile(file : String?, path : String, onProgress : (Int) -> Unit, onComplete : (String) -> Unit, onError : () -> Unit, name : String? = null, deleteExist : Boolean = false) {
        // A null or empty URL fails straight away, on the caller's thread.
        if (file.isNullOrEmpty()) {
            onError()
            return
        }
        val dir = File(path)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                onError()
                return
            }
        }
        // Without a given name, the last URL segment is used; for example, ".../v/a.mp4" gives
        // "a.mp4".
        val target = File(dir, if (name.isNullOrEmpty()) file.substringAfterLast("/") else name)
        // deleteExist forces a fresh download; otherwise an existing file finishes at once without
        // any progress calls.
        if (deleteExist) {
            target.delete()
        } else if (target.exists()) {
            onComplete(target.absolutePath)
            return
        }
        // createNewFile returns false if the file cannot be created, which is reported as an
        // error.
        if (!target.createNewFile()) {
            onError()
            return
        }

        onProgress(0)
        Observable.create<SingleFileResult> { e ->
            val client = OkHttpClient().newBuilder().addNetworkInterceptor { chain ->
                val originResponse = chain.proceed(chain.request()) //response初始化
                originResponse.newBuilder().body(object : ResponseBody(){  //重新给body 进行赋值
                    override fun contentType(): MediaType? {
                        return originResponse.body!!.contentType()
                    }

                    override fun contentLength(): Long {
                        return originResponse.body!!.contentLength()
                    }

                    override fun source(): BufferedSource {
                        var bytesHasRead = 0L
                        return originResponse.body!!.source().let {
                            //在read方法中进行请求进度监听，代理原始的source
                            object : ForwardingSource(it){
                                //在read方法中读取客户端支持的输入流数据
                                override fun read(sink: Buffer, byteCount: Long): Long {
                                    // Progress is bytes read times 100 divided by the length; for
                                    // example, 500 of 2000 bytes gives 25.
                                    val read = super.read(sink, byteCount)
                                    //当当前读取的bytes != -1 也就是（意思就是读取的不是最后一个buffer）
                                    //当前读取的bytes到bytesHasRead中加入（这个是已经读取过的bytes总数）
                                    //如果不等于-1，当前加上bytesHasRead后，bytesHasRead就等于已经读取的总数
                                    //如果等于-1，要把bytesHasRead直接等于已经读取的总数
                                    bytesHasRead += if (read == -1L) 0 else read
                                    ///读进度的回调
                                    //观察者发送当前进度；长度未知（-1）或为0时不报进度
                                    if (contentLength() > 0) e.onNext(SingleFileResult((((bytesHasRead * 100) / contentLength()).toInt())))
                                    // The byte count is passed through unchanged, so the caller
                                    // reads the same data.
                                    return read
                                }
                            }.buffer()  //创建缓冲区
                        }
                    }
                }).build()
            }.build()

            // A new client with the progress interceptor is built for each call.
            client.newCall(Request.Builder().url(file).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e1: IOException) {
                        e.onNext(SingleFileResult(-2))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // An error status is a failed download, like onFailure, and its body is
                        // not written to the target.
                        if (!response.isSuccessful) {
                            response.close()
                            e.onNext(SingleFileResult(-2))
                            return
                        }
                        // byteStream reads through the counting source, which produces the
                        // progress emissions.
                        val inStream = response.body?.byteStream() ?: return

                        val fos = FileOutputStream(target)
                        val bs = ByteArray(1024)
                        var temp = 0
                        try {
                            while (inStream.read(bs, 0, bs.size).also { temp = it } != -1) {
                                fos.write(bs, 0, temp)
                            }
                            fos.flush()
                            // -1 is emitted only after all bytes are flushed, and marks success.
                            e.onNext(SingleFileResult(-1))
                        } catch (e1: Exception) {
                            e.onNext(SingleFileResult(-2))
                        } finally {
                            inStream.close()
                            fos.close()
                        }
                    }
                })
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it.type) {
                    -1 -> onComplete(target.absolutePath)
                    -2 -> {
                        // Deleting the partial file stops a later call without deleteExist from
                        // returning it as finished.
                        target.delete()
                        onError()
                    }
                    else -> onProgress(it.type)
                }
            }, {
                // A stream error gets the same cleanup as a -2 failure.
                target.delete()
                it.printStackTrace()
                onError()
            })
    }

    /**
     * `type` carries either a progress percentage or one of the status codes -1 and -2.
     */
    data class SingleFileResult(val type : Int)
}
