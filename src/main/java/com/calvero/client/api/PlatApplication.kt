/*
 * Application base class that relays the process lifecycle to the CALVERO singleton, one event for
 * each IApplicationLifeCycle callback.
 */
package com.calvero.client.api

import android.content.Context
import com.herosdk.SdkApplication

/**
 * Each override calls super first, then forwards the event to CALVERO.instance.
 */
open class PlatApplication : SdkApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        CALVERO.instance.onApplicationAttachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        CALVERO.instance.onApplicationCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, so this forward rarely
        // runs on real devices.
        CALVERO.instance.onApplicationTerminate(applicationContext)
    }
}
