/*
 * Declares push operations for setup, scheduling and clearing local messages, and reporting or
 * reading a token. Every method takes a Context.
 */
package com.calvero.client.inner

import android.content.Context

import com.calvero.client.api.entity.LocalPushMessage

interface ITPNS {
    fun initPush(applicationContext: Context)
    fun localPush(sContext: Context, message: LocalPushMessage?)
    fun clearLocalPush(sContext: Context)
    fun reportPushToken(sContext: Context, uid: String)
    fun getPushToken(sContext: Context) : String

}
