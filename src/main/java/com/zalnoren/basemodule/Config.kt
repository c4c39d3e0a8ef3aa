package com.zalnoren.basemodule

import java.io.File

/**
 * 配置常量
 */
object Config {
    // Each host can be pointed elsewhere (the stand-in server) by a system property.
    val url = System.getProperty("jzn.url") ?: "https://api.app.example"
    val h5Url = System.getProperty("jzn.h5Url") ?: "https://static.app.example"
    val webUrl = System.getProperty("jzn.webUrl") ?: "https://webapi.app.example"
    /**
     * Evaluated on first access to Config, so MyApplication.instance must already be set by then.
     */
    val downloadPath = MyApplication.instance.filesDir.absolutePath + File.separator + "Download"
}
