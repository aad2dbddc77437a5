/*
 * Wraps SharedPreferences so that each call names the preference file it reads or writes; every
 * method opens that file in private mode through getPreferences instead of holding a reference.
 * Writes go through an editor committed with apply, so the in-memory value changes at once while
 * the disk write happens later. contains and remove reject null or empty keys with a logged error
 * instead of calling through.
 */
package com.calvero.common.cache

import android.content.Context
import android.content.SharedPreferences
import com.calvero.common.utils.Logger

object ShareCacheUtils {
    private const val TAG: String = "[ShareCacheUtils]"

    private fun getPreferences(context: Context, fileName: String): SharedPreferences {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    fun contains(context: Context, key: String?, fileName: String): Boolean {
        val sp: SharedPreferences = getPreferences(context, fileName)
        if (key.isNullOrEmpty()) {
            Logger.error("The key can not be null!!!")
            return false
        }
        return sp.contains(key)
    }

    /**
     * defValue sits before fileName, so callers relying on its default must pass fileName by name.
     */
    fun getBoolean(context: Context, key: String?, defValue: Boolean = false, fileName: String): Boolean {
        val sp: SharedPreferences = getPreferences(context, fileName)
        return sp.getBoolean(key, defValue)
    }

    fun getInt(context: Context, key: String?, defValue: Int, fileName: String): Int {
        val sp: SharedPreferences = getPreferences(context, fileName)
        return sp.getInt(key, defValue)
    }

    fun getLong(context: Context, key: String?, defValue: Long, fileName: String): Long {
        val sp: SharedPreferences = getPreferences(context, fileName)
        return sp.getLong(key, defValue)
    }

    /**
     * Returns "" when the key is missing and defValue is null, so callers never receive null.
     */
    fun getString(context: Context, key: String, defValue: String?, fileName: String): String {
        val sp: SharedPreferences = getPreferences(context, fileName)
        return sp.getString(key, defValue) ?: ""
    }

    /**
     * The map comes straight from SharedPreferences, which Android documents as not to be
     * modified.
     */
    fun getAll(context: Context, fileName: String): MutableMap<String?, *> {
        return getPreferences(context, fileName).getAll()
    }

    fun putBoolean(context: Context, key: String?, value: Boolean, fileName: String) {
        val editor: SharedPreferences.Editor = getPreferences(context, fileName).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(context: Context, key: String?, value: Int, fileName: String) {
        val editor: SharedPreferences.Editor = getPreferences(context, fileName).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(context: Context, key: String?, value: Long, fileName: String) {
        val editor: SharedPreferences.Editor = getPreferences(context, fileName).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * A null value removes the key, as SharedPreferences treats putString with null like remove.
     */
    fun putString(context: Context, key: String?, value: String?, fileName: String) {
        val editor: SharedPreferences.Editor = getPreferences(context, fileName).edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun remove(context: Context, key: String?, fileName: String) {
        if (key.isNullOrEmpty()) {
            Logger.error("The key can not be null!!!")
            return
        }
        val sp: SharedPreferences = getPreferences(context, fileName)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Removes every key in the named file only; other preference files are untouched.
     */
    fun clear(context: Context, fileName: String) {
        val editor: SharedPreferences.Editor = getPreferences(context, fileName).edit()
        editor.clear()
        editor.apply()
    }
}
