/*
 * Declares an optional screenshot listener whose start and stop methods both default to doing
 * nothing.
 */
package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.IScreenShotCallback

interface IScreenShot {
    fun startScreenShotListener(activity: Activity,callback: IScreenShotCallback?) {}
    fun stopScreenShotListener(activity: Activity) {}
}
