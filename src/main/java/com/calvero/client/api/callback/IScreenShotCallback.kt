/*
 * Receives the file path of a captured screenshot; the path may be null.
 */
package com.calvero.client.api.callback

interface IScreenShotCallback {
    fun onScreenShot(screenShotPath: String?)
}
