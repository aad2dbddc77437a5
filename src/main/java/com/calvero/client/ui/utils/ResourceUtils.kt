/*
 * Resolves colors and drawables by resource name through RUtil, and paints a TextView's text with
 * a vertical gradient.
 */
package com.calvero.client.ui.utils

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calvero.client.api.utils.RUtil

object ResourceUtils {

    @JvmStatic
    fun getColor(context: Context, key: String?): Int {
        return ContextCompat.getColor(context, RUtil.getColorId(context, key))
    }

    @JvmStatic
    fun setGradientColors(view: TextView?, colors: IntArray) {
        if (view == null) return
        // The gradient runs from y 0 to one text size, for example 48px. CLAMP repeats the edge
        // colors beyond that. Null positions spread the colors evenly.
        val textShader: Shader = LinearGradient(0f, 0f, 0f, view.textSize, colors, null, Shader.TileMode.CLAMP)
        view.paint.setShader(textShader)
    }

    fun getDrawable(context: Context, key: String?): Drawable? {
        return ContextCompat.getDrawable(context, RUtil.getDrawableId(context, key))
    }
}
