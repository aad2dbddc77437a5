package com.calvero.client.api

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

/**
 * Per-Activity lifecycle hooks. Every hook except getResources is abstract, so an implementer must
 * define each one, even if empty.
 */
interface IActivityLifeCycle {
    /**
     * 获取资源信息
     */
    fun getResources(resources: Resources): Resources? {
        // Null means no replacement Resources; the resources passed in are not returned by
        // default.
        return null
    }

    /**
     * activity onCreate 生命周期
     *
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    /**
     * activity onNewIntent 生命周期
     */
    fun onNewIntent(activity: Activity, intent: Intent?)

    /**
     * activity onStart 生命周期
     */
    fun onStart(activity: Activity)

    /**
     * activity onStop 生命周期
     */
    fun onStop(activity: Activity)

    /**
     * activity onRestart 生命周期
     */
    fun onRestart(activity: Activity)

    /**
     * activity onPause 生命周期
     */
    fun onPause(activity: Activity)

    /**
     * activity onResume 生命周期
     */
    fun onResume(activity: Activity)

    /**
     * activity onDestroy 生命周期
     */
    fun onDestroy(activity: Activity)

    /**
     * activity onBackPressed 生命周期实现
     */
    fun onBackPressed(activity: Activity)

    /**
     * activity onConfigurationChanged 生命周期实现
     */
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    /**
     * activity onSaveInstanceState 生命周期实现
     */
    fun onSaveInstanceState(activity: Activity, outState: Bundle?)

    /**
     * activity onRestoreInstanceState 生命周期实现
     */
    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?)

    /**
     * activity onRequestPermissionsResult 生命周期实现
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    /**
     * activity onActivityResult 生命周期实现
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
