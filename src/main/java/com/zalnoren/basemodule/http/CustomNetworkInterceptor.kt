package com.zalnoren.basemodule.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network-level interceptor of HttpManager.client: logs each request that goes out on the wire
 * with its answer's code and time.
 */
class CustomNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed nanoseconds are divided by 1,000,000, e.g. 250,000,000 ns logs 250 ms. The body
        // has not been read at this point.
        Log.d("HttpRequest", "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }
}
