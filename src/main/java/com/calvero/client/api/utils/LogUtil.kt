/*
 * Every method writes straight to Android's Log, under a fixed tag or under the one given. The
 * vararg forms join their parts with no separator; for example, e(tag, "a", null) logs "anull".
 */
package com.calvero.client.api.utils

import android.util.Log

/**
 * Plain logcat output. The file logger calls it, so it never writes through Logger.
 */
object LogUtil {
    private const val TAG = "[CALVERO]"

    @JvmStatic
    fun e(msg: String?) {
        // toString turns a null message into the text null.
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, vararg msg: String?) {
        Log.e(tag, msg.joinToString(""))
    }

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) {
        Log.e(TAG, msg, tr)
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, vararg msg: String?) {
        Log.i(tag, msg.joinToString(""))
    }

    @JvmStatic
    fun w(tag: String, vararg msg: String?) {
        Log.w(tag, msg.joinToString(""))
    }

    @JvmStatic
    fun d(tag: String, vararg msg: String?) {
        Log.d(tag, msg.joinToString(""))
    }
}
