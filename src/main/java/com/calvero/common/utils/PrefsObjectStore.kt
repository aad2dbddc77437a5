/*
 * Stores any Java-serializable object in SharedPreferences. saveObject serializes it with
 * ObjectOutputStream and saves the bytes as an uppercase hex string under the given key and file.
 * loadObject reads that string back, decodes it and deserializes the object. Errors are printed:
 * saving then writes nothing, and loading returns null.
 */
package com.calvero.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale

object PrefsObjectStore {
    /**
     * 将数据存入preferences中
     */
    @JvmStatic
    fun saveObject(
        context: Context,
        obj: Any?,
        key: String?,
        prefsName: String?
    ) {
        try {
            val editor: SharedPreferences.Editor = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream: ObjectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            // obj must be Serializable, though null is accepted. Otherwise
            // NotSerializableException, an IOException, is caught and nothing is written.
            objectOutputStream.writeObject(obj)
            val string: String? = toHex(byteArrayOutputStream.toByteArray())
            editor.putString(key, string)
            // commit writes synchronously on the calling thread, so the value is stored before
            // this method returns.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("", "保存obj失败")
        }
    }

    /**
     * 从preferences中读取数据
     */
    @JvmStatic
    fun loadObject(context: Context, key: String?, prefsName: String?): Any? {
        try {
            val sharedPreferences: SharedPreferences = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            // Returns null when the key is absent or holds an empty string, without attempting to
            // deserialize.
            if (!sharedPreferences.contains(key)) {
                return null
            }
            val string = sharedPreferences.getString(key, "")
            if (TextUtils.isEmpty(string)) {
                return null
            }
            // ObjectUtils.hexStringToBytes must accept the uppercase two-digits-per-byte form that toHex
            // writes.
            val data = ObjectUtils.hexStringToBytes(string)
            val byteArrayInputStream: ByteArrayInputStream = ByteArrayInputStream(data)
            val objectInputStream: ObjectInputStream = ObjectInputStream(byteArrayInputStream)
            val obj: Any? = objectInputStream.readObject()
            return obj
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            // Thrown when the stored object's class cannot be loaded in this process at read time;
            // the method then returns null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Writes two uppercase hex digits per byte. Byte -1 becomes 255 through the 0xff mask and is
     * written as "FF"; byte 10 becomes "a", which is padded and written as "0A".
     */
    private fun toHex(data: ByteArray?): String? {
        if (data == null) {
            return null
        }
        // Never reached from saveObject, since ObjectOutputStream writes a stream header before
        // any object data.
        if (data.isEmpty()) {
            return ""
        }
        val hexStringBuilder: StringBuilder = StringBuilder(data.size)
        for (b: Byte in data) {
            val hexByte: String = Integer.toHexString(0xff and b.toInt())
            if (hexByte.length < 2) {
                hexStringBuilder.append(0)
            }
            hexStringBuilder.append(hexByte.uppercase(Locale.getDefault()))
        }
        return hexStringBuilder.toString()
    }
}
