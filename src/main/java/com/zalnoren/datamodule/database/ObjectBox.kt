/*
 * Keeps one ObjectBox store for the user, with the store named after the user id.
 */
package com.zalnoren.datamodule.database

import com.zalnoren.basemodule.MyApplication
import com.zalnoren.datamodule.entity.MyObjectBox
import io.objectbox.BoxStore

object ObjectBox {

    var boxStore: BoxStore? = null

    fun init(userId: Int) {
        // A store that is already open is kept even for a different user id, so destroy has to be
        // called before init when switching users.
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(MyApplication.instance).name("$userId").build()
        }
    }

    fun destroy() {
        boxStore?.let {
            if (!it.isClosed) {
                it.close()
                boxStore = null
            }
        }
    }
}
