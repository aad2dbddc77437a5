/*
 * Null-aware string helpers: equals treats two nulls as equal and a null against a non-null as
 * unequal, and defaultString swaps a null or blank value for a default, using a private blank test
 * that treats every character up to and including space as whitespace.
 */
package com.calvero.client.api.utils

import kotlin.jvm.JvmStatic

object StringUtil {

    @JvmStatic
    fun equals(a: String?, b: String?): Boolean {
        if (a == null && b == null) {
            return true
        }
        if (a != null && b != null) {
            return a == b
        }
        return false
    }

    @JvmStatic
    fun defaultString(value: String?, defaultValue: String?): String {
        if (value.isNullOrBlankCompat()) {
            // A null default gives an empty string, so the result is never null.
            return defaultValue ?: ""
        }
        return value!!
    }

    private fun String?.isNullOrBlankCompat(): Boolean {
        if (this == null) return true
        val length = length
        var start = 0
        var endExclusive = length - 1
        var startTrimmed = false
        while (start <= endExclusive) {
            val startChar = this[if (!startTrimmed) start else endExclusive]
            val isWhitespace = startChar <= ' '
            if (!startTrimmed) {
                if (!isWhitespace) {
                    startTrimmed = true
                    continue
                } else {
                    start++
                    continue
                }
            }
            if (!isWhitespace) {
                break
            } else {
                endExclusive--
            }
        }
        // Example: " a " trims to "a" and is not blank, while "  \t" trims to nothing and is
        // blank.
        return subSequence(start, endExclusive + 1).toString().isEmpty()
    }

}
