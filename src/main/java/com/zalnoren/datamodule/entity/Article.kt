/*
 * Article summary with id, title and time; ArticleDetail adds body content.
 */
package com.zalnoren.datamodule.entity

data class Article(val id: Int, val title: String?, val addTime: String?){

    data class ArticleDetail(val title: String?, val content: String?)
}
