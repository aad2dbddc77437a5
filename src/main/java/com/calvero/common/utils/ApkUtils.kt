/*
 * Collects helpers for the running app: reading its label, version and signing hashes through
 * PackageManager, launching activities, opening links, capturing the window as a bitmap and
 * checking orientation. Each activity launch builds an explicit Intent, sets
 * FLAG_ACTIVITY_NEW_TASK and adds at most one extra. The Application is found through reflection
 * on the current ActivityThread and cached in a shared field by getApplication. Most lookups catch
 * their exceptions and return an empty or zero value instead.
 */
package com.calvero.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.text.TextUtils
import com.calvero.client.api.utils.PlatInfo
import java.io.Serializable

object ApkUtils {
    private const val LOG_TAG = "ApkUtils"
    /**
     * Filled on the first successful getApplication; it stays null while the reflective lookup
     * fails, so every later call retries it.
     */
    private var application: Application? = null

    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            applicationInfo.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getApplication(): Application? {
        // The check and the assignment are not synchronized, so two threads can both run the
        // lookup, and the last assignment wins.
        if (application == null) {
            application = loadApplication()
        }
        return application
    }

    private fun loadApplication(): Application? {
        return try {
            // Reflection runs in two steps: the static currentActivityThread gives the thread
            // object, and currentApplication on it gives the Application. If any step fails,
            // including a null result failing the cast, the catch returns null.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
            val currentActivityThread = currentActivityThreadMethod.invoke(null)
            val currentApplicationMethod = activityThreadClass.getDeclaredMethod("currentApplication")
            currentApplicationMethod.invoke(currentActivityThread) as Application
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取PackageName
     */
    private fun getPackName(context: Context): String {
        return context.packageName
    }

    /**
     * 获取PackageInfo
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getPackageInfo(context: Context): PackageInfo {
        // Flags 0 ask only for the basic PackageInfo fields, which is enough for the version reads
        // below.
        return context.applicationContext.packageManager
            .getPackageInfo(getPackName(context), 0)
    }

    @JvmStatic
    fun startActivity(context: Context, targetActivity: Class<*>) {
        // Null key and value make startActivityWithStringExtra skip the extra, so this is a plain
        // launch.
        startActivityWithStringExtra(context, targetActivity, null, null)
    }

    /**
     * 打开Facebook粉丝页
     *
     * @param context the context
     * @param url     the url
     */
    @JvmStatic
    fun goToFbFanPage(context: Context?, url: String?) {
        if (context == null) {
            NtLog.error(LOG_TAG, "goToFbFanPage context can NOT be null!")
            return
        }

        if (TextUtils.isEmpty(url)) {
            NtLog.error(LOG_TAG, "goToFbFanPage The URL is Empty!")
            return
        }

        try {
            context.packageManager.getPackageInfo("com.facebook.katana", 0)
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + PlatInfo.getValue("FbFanPageId"))
                )
            )
        } catch (ignored: Exception) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    @JvmStatic
    fun startActivityWithBoolExtra(
        context: Context,
        activity: Class<*>?,
        key: String?,
        value: Boolean
    ) {
        if (activity == null) {
            NtLog.error(LOG_TAG, "The Activity is NULL!")
            return
        }

        val intent = Intent(context, activity)
        // Assigning flags replaces any others. NEW_TASK lets a non-Activity context, such as the
        // Application, start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // An empty or null key only drops the extra; the activity is still launched.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value)
        }

        context.startActivity(intent)
    }

    /**
     * 两个Activity之间传递Serializable对象
     */
    @JvmStatic
    fun startActivityWithSerializable(context: Context?, activity: Class<*>?, key: String?, value: Serializable?) {
        // Only context or activity being null stops the launch; a null value launches without the
        // extra.
        if (context == null || activity == null) {
            NtLog.error(LOG_TAG, "The Activity is NULL!")
            return
        }

        val intent = Intent(context, activity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (value != null) {
            intent.putExtra(key, value)
        }

        context.startActivity(intent)
    }

    /**
     * 软件是否安装
     */
    @JvmStatic
    fun isAppInstalled(context: Context, pkgName: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val resolveInfo = context.packageManager.queryIntentActivities(intent, 0)
            // True when any activity that resolves a bare ACTION_MAIN intent belongs to pkgName.
            // Any exception from the query gives false.
            return resolveInfo.any { it.activityInfo.packageName == pkgName }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 截取屏幕
     */
    @JvmStatic
    fun captureScreenshot(activity: Activity?): Bitmap? {
        // A finishing activity gives null rather than a capture of a window being torn down.
        if (activity == null || activity.isFinishing) {
            return null
        }
        val rootView = activity.window.decorView.rootView
        // A root view not yet laid out has width or height 0, and createBitmap throws
        // IllegalArgumentException for that size.
        val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        rootView.draw(canvas)
        return bitmap
    }

    /**
     * 获取签名的哈希值
     */
    fun getSignatureHash(context: Context, appPackName: String, type: String): String? {
        val mPackManager = context.packageManager
        // Stays "" when the package is not found or has no signatures.
        var mSignatureHash: String? = ""
        try {
            val mPackInfo = mPackManager.getPackageInfo(
                appPackName,
                PackageManager.GET_SIGNATURES
            )
            val signs = mPackInfo.signatures
            if (null != signs) {
                for (sign in signs) {
                    // Each pass overwrites the result, so with several signatures only the last
                    // one's hash is returned; type is passed straight to Md5Utils.hash.
                    mSignatureHash = Md5Utils.hash(sign.toCharsString(), type)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return mSignatureHash
    }

    fun getVersionCode(context: Context): Long {
        try {
            val packageInfo = getPackageInfo(context)
            // The int versionCode is widened to Long; a missing package falls through to return 0.
            return packageInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    fun getVersionName(context: Context): String {
        try {
            val packageInfo = getPackageInfo(context)
            // A null versionName is returned as "".
            return packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 打开网页
     */
    fun intentNaverByUrl(context: Context?, url: String?) {
        // The URL is checked before the context, and a null context ends the call silently.
        if (TextUtils.isEmpty(url)) {
            NtLog.error(LOG_TAG, "intentNaverByUrl The URL is Empty!")
            return
        }
        val net = ""
        val LOG_FLAG = "[CALVERO]"
        if (context != null) {
            try {
                // check whether the Naver Cafe is installed
                context.packageManager.getPackageInfo(
                    "com.nhn.android.navercafe", 0
                )
                // Whether or not the package probe succeeds, the same URL is opened with
                // ACTION_VIEW. A failed first launch also lands in the catch and is retried once;
                // only that second failure is logged.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (ignore: Exception) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ex: Exception) {
                    NtLog.error(LOG_FLAG, "Error ex $net : ", ex.toString())
                    ex.printStackTrace()
                }
            }
        }
    }

    fun startActivityWithStringExtra(
        context: Context,
        targetActivity: Class<*>,
        key: String?,
        value: String?
    ) {
        val intent = Intent(context, targetActivity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Both key and value must be non-empty for the extra to be added.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value)
        }

        context.startActivity(intent)
    }

    /**
     * 是否是横屏
     *
     * @param context context
     * @return true or false
     */
    fun isLandscape(context: Context): Boolean {
        // Neither this nor isPortrait is true when the configuration reports an undefined
        // orientation.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 是否是竖屏
     *
     * @param context context
     * @return true or false
     */
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    const val MD5_ALGORITHM: String = "MD5"

    const val SHA1_ALGORITHM: String = "SHA1"

    const val SHA256_ALGORITHM: String = "SHA256"
}
