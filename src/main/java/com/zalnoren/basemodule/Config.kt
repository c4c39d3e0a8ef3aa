package com.zalnoren.basemodule

import java.io.File

/**
 * 配置常量
 */
object Config {
    val url = "https://api.app.example"
    val h5Url = "https://static.app.example"
    val webUrl = "https://webapi.app.example"
    /**
     * Evaluated on first access to Config, so MyApplication.instance must already be set by then.
     */
    val downloadPath = MyApplication.instance.filesDir.absolutePath + File.separator + "Download"
}
