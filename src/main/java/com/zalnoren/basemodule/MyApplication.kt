package com.zalnoren.basemodule

import android.app.Application

/**
 * The application. Config, the utilities and the database reach the app context through instance,
 * so it is set before anything else runs.
 */
class MyApplication : Application() {

    companion object {
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        // Set before super.onCreate, so code run from that call can already read instance.
        instance = this
        super.onCreate()
    }
}
