/*
 * Converts objects to and from uppercase hex text via Java serialization, and offers null-tolerant
 * helpers for emptiness, equality, string conversion, boxed-array conversion, reflective field
 * maps and comparison. Serialization writes object bytes and passes them to bytesToHex;
 * deserialization reverses this through hexStringToBytes before reading the object back. Failures
 * are logged and turned into an empty string or null instead of being thrown.
 */
package com.calvero.common.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ObjectUtils {

    private const val TAG = "[ObjectUtils]"
    private const val EMPTY = ""

    /**
     * Names skipped by objectToMap, matched exactly against each declared field name.
     */
    private val IGNORED_FIELDS = setOf("serialVersionUID", "\$change")

    // ==================== 序列化 / 反序列化 ====================

    /**
     * 将对象序列化为十六进制字符串
     */
    @JvmStatic
    fun serialize(obj: Any?): String {
        if (obj == null) {
            return EMPTY
        }

        return try {
            val bos = ByteArrayOutputStream()
            // Closing the stream inside use flushes its buffered data, so the byte array is read
            // only after this block has completed.
            ObjectOutputStream(bos).use { oos ->
                oos.writeObject(obj)
            }
            // An object that is not Serializable fails here with an IOException and the method
            // returns the empty string; deserializing that string gives null.
            bytesToHex(bos.toByteArray())
        } catch (e: IOException) {
            NtLog.error(TAG, "object2Str error: ${e.message}", e)
            EMPTY
        }
    }

    /**
     * 将十六进制字符串反序列化为对象
     */
    @JvmStatic
    fun deserialize(hexStr: String?): Any? {
        // serialize(null) yields the empty string, and this check turns it back into null.
        if (hexStr.isNullOrEmpty()) return null

        // Odd-length input is rejected here and also gives null.
        val bytes = hexStringToBytes(hexStr) ?: return null

        return try {
            val bis = ByteArrayInputStream(bytes)
            ObjectInputStream(bis).use { ois ->
                ois.readObject()
            }
        } catch (e: IOException) {
            NtLog.error(TAG, "str2object IO error: ${e.message}", e)
            null
        } catch (e: ClassNotFoundException) {
            NtLog.error(TAG, "str2object ClassNotFound error: ${e.message}", e)
            null
        }
    }

    // ==================== 字节与十六进制转换 ====================

    /**
     * 字节数组转十六进制字符串
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null || bytes.isEmpty()) return EMPTY

        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking removes sign extension, so byte -1 becomes 255 rather than -1.
            val v = bytes[i].toInt() and 0xFF
            // The high nibble becomes the first character and the low nibble the second, e.g. 255
            // gives "FF" and 10 gives "0A".
            hexChars[i * 2] = HEX_ARRAY[v ushr 4]
            hexChars[i * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * 十六进制字符串转字节数组
     */
    @JvmStatic
    fun hexStringToBytes(s: String?): ByteArray? {
        // Each byte needs exactly two characters, so a string of length 5 is refused instead of
        // being left with a dangling character.
        if (s == null || s.isEmpty() || s.length % 2 != 0) return null

        return try {
            val len = s.length
            val data = ByteArray(len / 2)
            var i = 0
            while (i < len) {
                // Combines two hex digits into one byte, e.g. "7F" gives (7 shl 4) + 15 = 127.
                data[i / 2] = ((Character.digit(s[i], 16) shl 4) +
                        Character.digit(s[i + 1], 16)).toByte()
                i += 2
            }
            data
        } catch (e: Exception) {
            NtLog.error(TAG, "hexStringToBytes error: ${e.message}", e)
            null
        }
    }

    /**
     * Index i holds the uppercase digit for value i, which bytesToHex relies on.
     */
    private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

    // ==================== 工具方法 ====================

    /**
     * 判断对象是否非空
     */
    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)

    /**
     * 判断对象是否为空（支持 String, Collection, Map, Array）
     */
    @JvmStatic
    fun isEmpty(obj: Any?): Boolean {
        if (obj == null) return true

        // Only the listed container and array types are checked for size; any other non-null
        // object counts as non-empty.
        return when (obj) {
            is String -> obj.isEmpty()
            is Collection<*> -> obj.isEmpty()
            is Map<*, *> -> obj.isEmpty()
            is Array<*> -> obj.isEmpty()
            is IntArray -> obj.isEmpty()
            is LongArray -> obj.isEmpty()
            is DoubleArray -> obj.isEmpty()
            is FloatArray -> obj.isEmpty()
            is BooleanArray -> obj.isEmpty()
            is ByteArray -> obj.isEmpty()
            is CharArray -> obj.isEmpty()
            is ShortArray -> obj.isEmpty()
            else -> false
        }
    }

    /**
     * 安全比较两个对象是否相等
     */
    @JvmStatic
    fun isEqual(obj1: Any?, obj2: Any?): Boolean = obj1 == obj2

    /**
     * 将对象安全转换为字符串
     */
    @JvmStatic
    fun toSafeString(obj: Any?): String = obj?.toString() ?: EMPTY

    /**
     * 将对象安全转换为字符串
     */
    @JvmStatic
    fun toStringOrDefault(obj: Any?, defaultValue: String = ""): String {
        // Unlike toSafeString, the value returned for null is chosen by the caller.
        return obj?.toString() ?: defaultValue
    }

    // ==================== 数组类型转换 ====================

    /**
     * Array<Int> -> IntArray
     */
    @JvmStatic
    fun toIntArray(source: Array<Int>): IntArray {
        return source.toIntArray()
    }

    /**
     * IntArray -> Array<Int>
     */
    @JvmStatic
    fun toIntegerArray(source: IntArray): Array<Int> {
        return source.toTypedArray()
    }

    /**
     * Array<Long> -> LongArray
     */
    @JvmStatic
    fun toLongArray(source: Array<Long>): LongArray {
        return source.toLongArray()
    }

    /**
     * LongArray -> Array<Long>
     */
    @JvmStatic
    fun toLongObjectArray(source: LongArray): Array<Long> {
        return source.toTypedArray()
    }

    // ==================== 对象转Map ====================

    /**
     * 将对象所有属性转成 Map<String, Any>
     * 已过滤 serialVersionUID 等无效字段，自动处理 private 字段
     */
    @JvmStatic
    fun objectToMap(obj: Any?): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        if (obj == null) return map

        try {
            val clazz = obj.javaClass
            // Only fields declared by the runtime class are read, not inherited ones; static
            // fields are included too.
            val fields = clazz.declaredFields

            for (field in fields) {
                val fieldName = field.name

                // 跳过无效字段
                if (fieldName in IGNORED_FIELDS) continue

                // 访问私有字段
                field.isAccessible = true
                // Null values are read but never stored, so a field holding null has no key in the
                // result.
                val value = field.get(obj)

                // 只添加非 null 值
                if (value != null) {
                    map[fieldName] = value
                }
            }
        } catch (e: Exception) {
            // After an exception the fields collected so far are still returned.
            NtLog.error(TAG, "objectToMap error: ${e.message}", e)
        }

        return map
    }


    /**
     * 比较自然顺序的对象
     */
    @JvmStatic
    fun <T: Comparable<T>?> compare(obj1: T?, obj2: T?): Int {
        // Nulls sort first: compare(null, 5) returns -1, compare(5, null) returns 1, and two nulls
        // are equal.
        return if (obj1 == null && obj2 == null) 0
        else if (obj1 == null) -1
        else if (obj2 == null) 1
        else obj1.compareTo(obj2)
    }
}
