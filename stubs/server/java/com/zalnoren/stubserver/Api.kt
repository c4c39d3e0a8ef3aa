/*
 * The stand-in server's endpoints (see StubServer), written from datamodule/http/HttpApi.kt.
 */
package com.zalnoren.stubserver

object Api {
    fun register(s: StubServer) {
        // Home and Information
        s.route("GET", "/api/index/banners/{key}", auth = false) { c ->
            s.store.banners[c.params[0]] ?: throw ApiError(404, "没有此广告位")
        }
        s.route("GET", "/api/article/list", auth = false) { c ->
            val limit = c.qInt("limit", 10)
            val page = c.qInt("page", 1)
            s.store.articles.drop((page - 1) * limit).take(limit).map {
                mapOf("id" to it.id, "title" to it.title, "addTime" to it.addTime)
            }
        }
        s.route("GET", "/api/article/details/{id}", auth = false) { c ->
            val article = s.store.articles.firstOrNull { it.id == c.int(0) } ?: throw ApiError(404, "文章不存在")
            mapOf("title" to article.title, "content" to article.content)
        }
    }
}
