/*
 * Holds two lazily built, shared OkHttp clients that both attach the stored token; client also
 * runs CustomNetworkInterceptor at the network layer, while client2 does not.
 */
package com.zalnoren.basemodule.http

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpManager {
    val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(CustomInterceptor())
            .addNetworkInterceptor(CustomNetworkInterceptor())
            .build()
    }

    val client2 by lazy {
        OkHttpClient.Builder()
            .addInterceptor(CustomInterceptor())
            .build()
    }

    /**
     * Builds a logger that writes full request and response bodies to Logcat under the HttpRequest
     * tag.
     */
    private fun getLogInterceptor(): HttpLoggingInterceptor {
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.BODY

        //新建log拦截器
        return HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("HttpRequest", message)
            }
        }).apply {
            this.level = level
        }
    }
}
