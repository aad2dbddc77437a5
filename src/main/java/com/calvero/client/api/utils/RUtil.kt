/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier. The lookup is limited
 * to the app's own package, and each getter supplies a fixed resource type. A name that is not
 * found gives id 0.
 */
package com.calvero.client.api.utils

import android.content.Context

object RUtil {
    /**
     * Returns 0 for a missing or null name, and callers must handle that value.
     */
    private fun getResIdentifier(context: Context, name: String?, type: String): Int {
        val res = context.resources
        return res.getIdentifier(name, type, context.packageName)
    }

    @JvmStatic
    fun getAnimId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "anim")
    }

    /**
     * An id of 0 makes getDimension throw Resources.NotFoundException, which is not caught here.
     */
    @JvmStatic
    fun getDimen(context: Context, name: String?): Float {
        return context.resources.getDimension(getResIdentifier(context, name, "dimen"))
    }

    @JvmStatic
    fun getDimenId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "dimen")
    }

    @JvmStatic
    fun getDrawableId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "drawable")
    }

    @JvmStatic
    fun getLayoutId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "layout")
    }

    /**
     * A missing string is caught and returned as an empty string, unlike getDimen, which throws.
     */
    @JvmStatic
    fun getString(context: Context, name: String?): String {
        return try {
            context.resources.getString(getStringId(context, name))
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getStringId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "string")
    }

    @JvmStatic
    fun getStyleId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "style")
    }

    @JvmStatic
    fun getViewId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "id")
    }

    @JvmStatic
    fun getXmlId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "xml")
    }

    fun getColorId(context: Context, name: String?): Int {
        return getResIdentifier(context, name, "color")
    }
}
