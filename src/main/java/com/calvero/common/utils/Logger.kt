/*
 * Routes messages to Android logcat and to a log file through LogFileUtils. Each message passes
 * two checks first: a global on/off switch, then a six-bit level mask. Each public log method
 * checks both, sends the text to the matching Log call under a "[CALVERO] " tag and appends the
 * same text to the file. It then calls flushLog, except for info(s, true). Tagged overloads get
 * their tag from a shared cache, and vararg overloads join their parts through a per-thread
 * builder. A second group of helpers records per-endpoint request times to throttle some
 * endpoints, and sorts endpoints into skipped or unreported ones.
 */
package com.calvero.common.utils

import android.os.Build
import android.util.Log
import com.calvero.client.api.utils.PlatInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object Logger {
    // Bit flags of the log level mask
    private const val FLAG_VERBOSE = 0x20
    private const val FLAG_DEBUG = 0x10
    private const val FLAG_INFO = 0x08
    private const val FLAG_WARN = 0x04
    private const val FLAG_ERROR = 0x02
    const val FLAG_ASSERT = 0x01
    /**
     * The default mask is 0x3F, so every level passes until setLogLevel narrows it. A level passes
     * when its bit is set: for example, mask 0x0E lets info, warn and error through but blocks
     * verbose and debug.
     */
    private const val FLAG_ALL = FLAG_VERBOSE or FLAG_DEBUG or FLAG_INFO or FLAG_WARN or FLAG_ERROR or FLAG_ASSERT
    private const val FLAG_NONE = 0x00

    /**
     * Each log method ANDs its own flag with this mask and logs only when the result is nonzero.
     */
    private var logLevel = FLAG_ALL
    /**
     * Checked before the mask in every log method, so turning it off silences all levels whatever
     * the mask holds.
     */
    private val loggingEnabled = AtomicBoolean(true)
    private var isLogEnabled = true
    private const val logTagPrefix = "[CALVERO] "

    @JvmStatic
    fun verbose(s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_VERBOSE) > 0) {
            // Single-string overloads drop null or empty messages entirely, so nothing reaches
            // either logcat or the file.
            if (s?.isNotEmpty() == true) {
                Log.v(logTagPrefix, s)
                LogFileUtils.appendLog(s)
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun verbose(vararg ss: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_VERBOSE) > 0) {
            val sb = StringBuilder()
            // Vararg overloads log even when the joined text is empty, unlike the single-string
            // ones, for example when called with no arguments or only nulls.
            sb.append(joinMessages(ss))
            val strLog = sb.toString()
            Log.v(logTagPrefix, strLog)
            LogFileUtils.appendLog(strLog)
            LogFileUtils.flushLog()
        }
    }

    @JvmStatic
    fun debug(s: String?) {
        // Debug output also requires PlatInfo.isDebug, so the mask alone cannot turn it on.
        if (loggingEnabled.get() && (logLevel and FLAG_DEBUG) > 0 && PlatInfo.isDebug) {
            if (s?.isNotEmpty() == true) {
                Log.d(logTagPrefix, s)
                LogFileUtils.appendLog(s)
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun debug(tag: String, s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_DEBUG) > 0 && PlatInfo.isDebug) {
            // For tag "Net" this gives logcat tag "[CALVERO] Net", and the file line becomes
            // "[CALVERO] Net <message>".
            val strTag = buildTag(tag)
            if (s?.isNotEmpty() == true) {
                Log.d(strTag, s)
                LogFileUtils.appendLog("$strTag $s")
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun debug(vararg ss: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_DEBUG) > 0 && PlatInfo.isDebug) {
            val sb = StringBuilder()
            sb.append(joinMessages(ss))
            val strLog = sb.toString()
            Log.d(logTagPrefix, strLog)
            LogFileUtils.appendLog(strLog)
            LogFileUtils.flushLog()
        }
    }

    @JvmStatic
    fun info(s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_INFO) > 0) {
            if (s?.isNotEmpty() == true) {
                Log.i(logTagPrefix, s)
                LogFileUtils.appendLog(s)
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun info(tag: String, s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_INFO) > 0) {
            val strTag = buildTag(tag)
            if (s?.isNotEmpty() == true) {
                Log.i(strTag, s)
                LogFileUtils.appendLog("$strTag $s")
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun info(vararg ss: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_INFO) > 0) {
            val sb = StringBuilder()
            sb.append(joinMessages(ss))
            val strLog = sb.toString()
            Log.i(logTagPrefix, strLog)
            LogFileUtils.appendLog(strLog)
            LogFileUtils.flushLog()
        }
    }

    @JvmStatic
    fun info(s: String?, isWithOutRepeat: Boolean) {
        if (loggingEnabled.get() && (logLevel and FLAG_INFO) > 0) {
            if (s?.isNotEmpty() == true) {
                Log.i(logTagPrefix, s)
                // With isWithOutRepeat true the line is appended without calling flushLog; with
                // false this behaves exactly like info(s).
                if (isWithOutRepeat) {
                    LogFileUtils.appendLog(s)
                } else {
                    LogFileUtils.appendLog(s)
                    LogFileUtils.flushLog()
                }
            }
        }
    }

    @JvmStatic
    fun warn(s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_WARN) > 0) {
            if (s?.isNotEmpty() == true) {
                Log.w(logTagPrefix, s)
                LogFileUtils.appendLog(s)
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun warn(tag: String, s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_WARN) > 0) {
            val strTag = buildTag(tag)
            if (s?.isNotEmpty() == true) {
                Log.w(strTag, s)
                LogFileUtils.appendLog("$strTag $s")
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun warn(vararg ss: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_WARN) > 0) {
            val sb = StringBuilder()
            sb.append(joinMessages(ss))
            val strLog = sb.toString()
            Log.w(logTagPrefix, strLog)
            LogFileUtils.appendLog(strLog)
            LogFileUtils.flushLog()
        }
    }

    @JvmStatic
    fun error(s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_ERROR) > 0) {
            if (s?.isNotEmpty() == true) {
                Log.e(logTagPrefix, s)
                LogFileUtils.appendLog(s)
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun error(tag: String, s: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_ERROR) > 0) {
            val strTag = buildTag(tag)
            if (s?.isNotEmpty() == true) {
                Log.e(strTag, s)
                LogFileUtils.appendLog("$strTag $s")
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun error(tag: String, s: String?, ex: Throwable?) {
        if (loggingEnabled.get() && (logLevel and FLAG_ERROR) > 0) {
            val strTag = buildTag(tag)
            if (s?.isNotEmpty() == true) {
                // Log.e receives the throwable and prints its stack trace to logcat, while the
                // file line gets only the tag, the message and the throwable's message.
                Log.e(strTag, s, ex)
                // This reuses the calling thread's cached builder. setLength(0) is required
                // because the builder still holds text from its previous use on this thread.
                val sb = builderCache.get()
                sb.setLength(0)
                sb.append(strTag).append(" ").append(s)
                sb.append(" Exception: ").append(ex?.message)
                LogFileUtils.appendLog(sb.toString())
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun error(s: String?, tr: Throwable?) {
        if (loggingEnabled.get() && (logLevel and FLAG_ERROR) > 0) {
            if (s?.isNotEmpty() == true) {
                Log.e(logTagPrefix, s, tr)
                val sb = builderCache.get()
                sb.setLength(0)
                sb.append(s)
                // The exception text is added only when tr is non-null, so error(s, null) writes
                // just s to the file.
                if (tr != null) {
                    sb.append(" Exception: ").append(tr.message)
                }
                LogFileUtils.appendLog(sb.toString())
                LogFileUtils.flushLog()
            }
        }
    }

    @JvmStatic
    fun error(vararg ss: String?) {
        if (loggingEnabled.get() && (logLevel and FLAG_ERROR) > 0) {
            val sb = StringBuilder()
            sb.append(joinMessages(ss))
            val strLog = sb.toString()
            Log.e(logTagPrefix, strLog)
            LogFileUtils.appendLog(strLog)
            LogFileUtils.flushLog()
        }
    }

    /**
     * ThreadLocal gives each thread its own 256-character builder, so concurrent callers never
     * share one. joinMessages and the throwable-taking error overloads borrow it and must clear it
     * before appending.
     */
    private val builderCache = object : ThreadLocal<StringBuilder>() {
        override fun initialValue(): StringBuilder = StringBuilder(256)
    }

    /**
     * Skips null parts and follows each remaining part with two spaces, so ("a", null, "b") gives
     * "a  b  ". The result is a new String, so the builder can be reused right away.
     */
    private fun joinMessages(ss: Array<out String?>): String {
        val sb = builderCache.get()
        sb?.setLength(0)
        val iterator = ss.iterator()
        while (iterator.hasNext()) {
            val s = iterator.next()
            if (s != null) sb?.append(s + "  ")
        }
        return sb?.toString() ?: ""
    }

    private val tagCache = ConcurrentHashMap<String, String>()

    /**
     * Builds the prefixed tag once per distinct tag string and reuses it afterwards. The map keeps
     * every tag ever passed.
     */
    private fun buildTag(tag: String): String {
        return tagCache.getOrPut(tag) { "$logTagPrefix$tag" }
    }

    fun setEnabled(enabled: Boolean) {
        isLogEnabled = enabled
        // Being atomic, the new value is seen by the next log call on any thread.
        loggingEnabled.set(enabled)
    }

    @JvmStatic
    fun setLogLevel(level: Int) {
        // Accepts 0 through 0x3F, meaning any mix of the six flags; 0 silences every level. Other
        // values leave the mask unchanged without any notice.
        if (level >= 0 && level < 0x40) {
            logLevel = level
        }
    }

    @JvmStatic
    fun setLogLevel(level: String) {
        try {
            // Parses decimal only, so "14" sets 0x0E. "0x0E" throws and is reported through error,
            // whose tag becomes "[CALVERO] [CALVERO] " because buildTag prefixes again. That
            // report appears only if logging is on and the error bit is set.
            val levelInt = Integer.parseInt(level)
            setLogLevel(levelInt)
        } catch (e: NumberFormatException) {
            error(logTagPrefix, "Invalid log level format: $level")
        }
    }

    const val RES_CODE = "ResCode"
    const val RES_STRING = "ResString"
    const val REQ_GET_P = "ReqGetP"
    const val RES_POST_P = "ResPostP"
    const val RES_POST = "ResPost"
    const val RES_GET = "ResGet"

    private val throttledEndpoints = setOf(
        "uout/other/get/faq/newMessageNumber",
        "uout/other/upload/faq/messagesLogger"
    )

    /**
     * Minimum gap of 30 seconds between allowed calls for one endpoint/type key.
     */
    private const val ENDPOINT_INTERVAL_MS = 30000L

    // Throttled endpoints are allowed at most once per interval for each endpoint/type pair
    fun shouldAllowRequest(endpoint: String, requestType: String = "default"): Boolean {
        val currentTime = System.currentTimeMillis()
        // The key pairs endpoint with request type, so the same endpoint called with two different
        // types is throttled separately.
        val cacheKey = "$endpoint|$requestType"
        // Map.getOrDefault exists only from API 24 (N), hence the plain lookup with a 0 fallback
        // on older versions. Both paths give 0 for a first call.
        val lastTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lastRequestTimes.getOrDefault(cacheKey, 0L)
        } else {
            val value = lastRequestTimes[cacheKey]
            value ?: 0L
        }
        // Matching is by substring, so any URL that contains a listed path is throttled, for
        // example one with a host or query around it.
        val shouldThrottle = throttledEndpoints.any { endpoint.contains(it) }
        var shouldAllow = true
        if (shouldThrottle) {
            // Example: the first call has lastTime 0 and passes. A call 10000 ms later fails,
            // since 10000 is not > 30000, and leaves the stored time unchanged. The window
            // therefore runs from the last allowed call, and a call 30001 ms after it passes.
            if (currentTime - lastTime > ENDPOINT_INTERVAL_MS) {
                lastRequestTimes[cacheKey] = currentTime
                shouldAllow = true
            } else {
                shouldAllow = false
            }
        } else {
            // Unthrottled endpoints always pass but still record their latest call time.
            lastRequestTimes[cacheKey] = currentTime
        }
        return shouldAllow
    }
    /**
     * Keyed by "endpoint|type"; the shown code never removes entries.
     */
    private val lastRequestTimes = ConcurrentHashMap<String, Long>()

    /**
     * Substring patterns for isSkipEndpoint. Each one also appears in exemptEndpoints, so
     * shouldReport returns false for every endpoint that isSkipEndpoint matches.
     */
    private val skipEndpoints = setOf(
        "uout/info/get/switchInfo/v2",
        "uout/appExt/getAppExtInfo"
    )

    private val exemptEndpoints = setOf(
        "uout/info/get/switchInfo/v2",
        "uout/appExt/getAppExtInfo",
        "uout/info/get/agreement"
    )

    fun shouldReport(endpoint: String): Boolean {
        // Returns false when the endpoint contains any exempt path, including the agreement path
        // that isSkipEndpoint does not match.
        return !exemptEndpoints.any { endpoint.contains(it) }
    }

    fun isSkipEndpoint(endpoint: String): Boolean {
        return skipEndpoints.any { endpoint.contains(it) }
    }
}

/** The SDK logger under the name many callers use. */
typealias NtLog = Logger
