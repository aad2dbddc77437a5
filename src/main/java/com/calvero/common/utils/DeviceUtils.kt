/*
 * Gives device identifiers, display-unit conversions, screen metrics and an in-memory session id.
 * getDeviceId and getAdId both read from the ShareCacheUtils file named by CONFIG_FILE_NAME.
 * getAdId returns the cached advertising id at once and, while it is empty, schedules a background
 * lookup, so early calls return "" until that task stores a value. getDeviceId computes an id once
 * and caches it: Android ID first, then MAC address, then a hardware-derived UUID, then a random
 * UUID. DEFAULT_VALUE is the "unavailable" marker that each helper returns and that getDeviceId
 * compares against; setFallbackValue changes it for all of them.
 */
package com.calvero.common.utils

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.calvero.common.cache.ShareCacheUtils
import java.lang.reflect.Method
import java.util.TimeZone
import java.util.UUID

object DeviceUtils {

    private const val TAG = "[Common.DeviceUtils]"

    /**
     * MAC 地址无效常量
     */
    private const val EMPTY_MAC = "02:00:00:00:00:00"

    /**
     * Android ID 无效常量
     */
    private const val NULL_ANDROID_ID = "0000000000000000"

    /**
     * Held only in memory and starts empty, so getSessionId returns "" until refreshSessionId or
     * setSessionId runs; it is not written to the cache.
     */
    private var sSessionId = ""

    /**
     * Both the advertising id and the device id are stored in this one cache file, under KEY_AD_ID
     * and KEY_DEVICE_ID.
     */
    private const val CONFIG_FILE_NAME = "ntConfigFile"

    private const val KEY_AD_ID = "adid"

    private const val KEY_DEVICE_ID = "deviceId"

    /**
     * 默认返回值
     */
    private var DEFAULT_VALUE = "unknown"

    private val PLATFORM = "android"

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5f before truncating rounds to the nearest pixel: 1.5dp at density 3.0 gives
        // 4.5 + 0.5 = 5.0, so the result is 5 rather than 4.
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ) + 0.5f).toInt()
    }

    /**
     * The size is taken in sp, so the user's font-scale setting also scales it.
     */
    fun setTextSizeSp(view: TextView, textSize: Int) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    /**
     * 获取 Advertising ID，如果缓存为空则异步触发初始化获取
     */
    @JvmStatic
    fun getAdId(context: Context): String {
        val adid = ShareCacheUtils.getString(context, KEY_AD_ID,"", CONFIG_FILE_NAME)
        // An empty string means the cache holds no value; that is the default passed on the line
        // above.
        if(adid.isEmpty()) {
            // The lookup runs in the background, so this call still returns ""; every call made
            // while the cache is empty schedules another lookup.
            initAdIdAsync(context)
        }
        return adid
    }

    @JvmStatic
    fun initAdIdAsync(context: Context) {
        try {
            ThreadPoolUtil.getThreadPoolExecutor()
            ThreadPoolUtil.execute({
                try {
                    // 通过反射调用 Google Play 服务的 AdvertisingIdClient，获取后写入缓存
                    val advertisingIdInfoMethod: Method? = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .declaredMethods
                        .firstOrNull { method ->
                            method.name == "getAdvertisingIdInfo"
                        }
                    // The method is found by name among the declared methods. If the Play services
                    // class is absent, Class.forName throws, and the inner catch logs the failure.
                    if (advertisingIdInfoMethod != null) {
                        // The receiver is null because getAdvertisingIdInfo is static. It runs
                        // inside the pool task, not on the caller's thread.
                        val invoke: Any? = advertisingIdInfoMethod.invoke(
                            null,
                            context.getApplicationContext()
                        )
                        if (invoke != null) {
                            val id: String? = invoke.javaClass.getDeclaredMethod("getId")
                                .invoke(invoke)?.toString()
                            // A null id is not cached, so a later getAdId call will schedule the
                            // lookup again.
                            if (id != null) {
                                Logger.info(TAG, "adid:", id)
                                ShareCacheUtils.putString(context, KEY_AD_ID, id, CONFIG_FILE_NAME)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "getAdIdInit,", e.toString())
                }
            })
        } catch (e: Exception) {
            // This outer catch only covers failures to submit the task; failures inside the task
            // are caught within it.
            Logger.error(TAG, "getAdIdInit,", e.toString())
        }
    }

    /**
     * 获取 Android ID
     */
    private fun getAndroidId(context: Context): String {
        val androidId =
            Settings.System.getString(context.applicationContext.contentResolver, "android_id")
        // Both null or empty text and the all-zero value are mapped to DEFAULT_VALUE, which
        // getDeviceId treats as unavailable.
        return if (TextUtils.isEmpty(androidId) || androidId == NULL_ANDROID_ID) DEFAULT_VALUE else androidId
    }

    @JvmStatic
    val platform :String
        // 获取系统平台
       get() = PLATFORM

    /**
     * 获取设备 ID，优先读取缓存；否则依次尝试 Android ID、MAC 地址、硬件信息生成的 ID，
     * 均不可用时使用随机 UUID，结果写入缓存
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val s = ShareCacheUtils.getString(context, KEY_DEVICE_ID,"", CONFIG_FILE_NAME)
        // Once an id is cached it is returned as-is and the fallback chain never runs again, so
        // the id stays stable until the cache file is cleared.
        if(s.isNotEmpty()) {
            return s
        }

        // The random UUID is the last resort; the first source that does not return DEFAULT_VALUE
        // overwrites it.
        var deviceId = UUID.randomUUID().toString()
        val androidId = getAndroidId(context)
        if (DEFAULT_VALUE == androidId) {
            val macAddress = getMacAddress(context)

            if (DEFAULT_VALUE == macAddress) {
                val hardwareId = getHardwareId()
                if (DEFAULT_VALUE != hardwareId) {
                    deviceId = hardwareId
                }
            } else {
                deviceId = macAddress
            }
        } else {
            deviceId = androidId
        }
        // The id is cached whatever its source, so even a random UUID is kept for later calls.
        ShareCacheUtils.putString(context, KEY_DEVICE_ID, deviceId, CONFIG_FILE_NAME)
        return deviceId
    }

    /**
     * 根据设备硬件信息生成 UUID
     */
    private fun getHardwareId():String{
        try {
            val object_id = 2774865
            // Because % binds tighter than +, each length mod 10 is appended as one digit. For
            // example, a BOARD length of 17 appends "7" and a BRAND length of 6 appends "6".
            val HARDWARE_VALUE = object_id.toString() +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 + Build.HARDWARE.length % 10 +
                    Build.ID.length % 10 + Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 + Build.SERIAL.length % 10

            // The hash of the digit string becomes the high 64 bits and the hash of SERIAL the low
            // 64 bits; each Int hash is sign-extended to Long. The same build fields always yield
            // the same UUID.
            val uuid = UUID(HARDWARE_VALUE.hashCode().toLong(), Build.SERIAL.hashCode().toLong())
            return uuid.toString()
        } catch (e: Exception) {
            // Any failure yields DEFAULT_VALUE, which makes getDeviceId keep its random UUID.
            e.printStackTrace()
            // 如果上面生成失败不能返回 null
            return DEFAULT_VALUE
        }
    }

    fun getMacAddress(context: Context?): String {
        return run {
            // Inside run, the plain returns below exit getMacAddress itself; return@run only
            // leaves the lambda, whose value is then returned.
            if (context == null) return@run DEFAULT_VALUE
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wi: WifiInfo? = wm.connectionInfo
            if (wi != null) {
                val macAddress: String? = wi.macAddress
                if (!TextUtils.isEmpty(macAddress)) {
                    // Placeholder addresses are rejected like empty ones, so the caller receives
                    // DEFAULT_VALUE instead.
                    if (EMPTY_MAC != macAddress && NULL_ANDROID_ID != macAddress) {
                        return macAddress!!
                    }
                }
            }
            return DEFAULT_VALUE
        }
    }

    /**
     * Build.MODEL and Build.VERSION.RELEASE joined by a comma with no space.
     */
    @JvmStatic
    val deviceModelInfo: String
        /**
         * 获取设备信息
         */
        get() = Build.MODEL + "," + Build.VERSION.RELEASE


    /**
     * Because daylight is false, this is always the short standard-time name, even while daylight
     * saving is in effect.
     */
    @JvmStatic
    val timeZoneName: String
        /**
         * 获取时区
         */
        get() = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)

    //获取SessionID
    fun getSessionId(): String {
        return sSessionId
    }

    //刷新SessionID
    fun refreshSessionId() {
        sSessionId = UUID.randomUUID().toString()
    }

    fun setSessionId(sessionId: String) {
        this.sSessionId = sessionId
    }

    /**
     * Reads the same field that setFallbackValue changes and that every "unavailable" comparison
     * in this object uses.
     */
    val fallbackValue: String
        get() {
            return DEFAULT_VALUE
        }

    fun setFallbackValue(fallbackValue: String) {
        DEFAULT_VALUE = fallbackValue
    }


    fun getScreenWidth(context: Context): Int{
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int{
        return context.resources.displayMetrics.heightPixels
    }

    fun getLoggedScreenWidth(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        // Precondition: the context must be an Activity, otherwise this cast throws
        // ClassCastException.
        val display = (context as Activity).windowManager.defaultDisplay
        display?.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels

        Logger.info(TAG + "screen width=" + width)
        return width
    }

    fun getScreenDensity(context: Activity): Float{
        val displayMetrics = DisplayMetrics()
        // density is the dp scale factor, e.g. 2.625 means 1dp equals 2.625px.
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.density
    }

    fun getLoggedScreenHeight(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels

        Logger.info(TAG + "screen height=" + height)
        return height
    }

    fun spToPx(context: Context, sp: Float): Int {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Unlike dpToPx, this truncates without rounding: 14sp at scaledDensity 2.75 gives 38.5,
        // which becomes 38.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            displayMetrics
        ).toInt()
    }

    fun pxToSp(context: Context, px: Int): Int {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Float division, then truncation: 40px at scaledDensity 2.75 gives 14.54, which becomes
        // 14.
        return (px / displayMetrics.scaledDensity).toInt()
    }

    fun pxToDp(context: Context, px: Float): Int {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Rounds to the nearest value: 100px at density 2.625 gives 38.09 + 0.5, which becomes 38.
        return (px / displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 设置沉浸式全屏模式
     */
    @JvmStatic
    fun enableImmersiveMode(activity: Activity) {
        try {
            // Hides the status and navigation bars; with the sticky flag, a swipe shows them
            // briefly and they hide again. Any exception is printed, not thrown.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
