/*
 * Callback contract that hands over a bitmap, which may be null.
 */
package com.calvero.client.ui.share

import android.graphics.Bitmap

interface BitmapListener {
    fun onBitmapReady(bitmap: Bitmap?)
}
