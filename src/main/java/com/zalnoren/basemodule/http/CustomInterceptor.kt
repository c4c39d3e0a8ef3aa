/*
 * Adds a bearer Authorization header to each outgoing request, reading the stored login token
 * afresh on every call.
 */
package com.zalnoren.basemodule.http

import com.zalnoren.basemodule.utils.CommonUtils
import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // An empty token sends the request through unchanged.
        CommonUtils.token.let {
            if (it.isNotEmpty()) builder.addHeader("Authorization", "Bearer $it")
        }
        return chain.proceed(builder.build())
    }
}
