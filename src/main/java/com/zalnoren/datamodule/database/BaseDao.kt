/*
 * Base for DAOs: subclasses supply an ObjectBox Box, which may be null, and share a main-thread
 * Handler.
 */
package com.zalnoren.datamodule.database

import android.os.Handler
import android.os.Looper
import io.objectbox.Box

abstract class BaseDao<T> {

    protected abstract val mBox: Box<T>?

    val mHandler = Handler(Looper.getMainLooper())
}
