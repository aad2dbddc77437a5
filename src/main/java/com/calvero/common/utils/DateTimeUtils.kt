package com.calvero.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    /**
     * A cookie's expiry date, such as "Tue, 15 Dec 2026 12:00:00 GMT".
     */
    @JvmStatic
    fun formatExpireTime(timeMillis: Long): String {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(timeMillis))
    }

    /**
     * The current time in milliseconds.
     */
    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
