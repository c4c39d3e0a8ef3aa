/*
 * Builds the two Retrofit services from shared configuration. Each read of api or api2 creates a
 * new Retrofit instance, Gson converter and RxJava2 adapter, then a fresh proxy, so nothing is
 * cached between reads.
 */
package com.zalnoren.datamodule.http

import com.google.gson.GsonBuilder
import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.http.HttpManager

import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpRequest {

    val api: HttpApi
        get() {
            // Throws if Config.url does not parse as an HTTP or HTTPS URL, because baseUrl then
            // yields null and the !! fails.
            return Retrofit.Builder()
                .client(HttpManager.client)
                .baseUrl(baseUrl!!)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
                .create(HttpApi::class.java)
        }


    val api2: HttpApi2
        get() {
            return Retrofit.Builder()
                .client(HttpManager.client2)
                .baseUrl(baseUrl2!!)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
                .create(HttpApi2::class.java)
        }


    private val converterFactory: GsonConverterFactory
        get() {
            return GsonConverterFactory.create(GsonBuilder().create())
        }

    private val callAdapterFactory: RxJava2CallAdapterFactory
        get() {
            // Calls made through either service subscribe on the io scheduler, so requests run off
            // the caller's thread, and choosing the thread that observes results is left to the
            // caller.
            return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
        }

    private val baseUrl: HttpUrl?
        get() {
            return Config.url.toHttpUrlOrNull()
        }

    private val baseUrl2: HttpUrl?
        get() {
            return Config.webUrl.toHttpUrlOrNull()
        }

}
