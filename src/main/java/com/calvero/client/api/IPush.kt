/*
 * Declares local notifications and notification-permission helpers; scheduling and clearing
 * default to no-ops, while the settings and permission checks must be implemented.
 */
package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.entity.LocalPushMessage

interface IPush {
    /**
     * Distinct integer action-type codes, numbered 1 through 4.
     */
    companion object {
        const val ACTION_TYPE_ACTIVITY = 1
        const val ACTION_TYPE_BROWSER = 2
        const val ACTION_TYPE_INTENT = 3
        const val ACTION_TYPE_PKG_APP = 4
    }

    fun localPush(context: Context, m: LocalPushMessage?) {}
    fun clearLocalPush(context: Context) {}
    fun goToAppSystemSetting(context: Context)
    fun userIsAllowPush(context: Context): Boolean
}
