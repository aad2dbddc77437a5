/*
 * Buffers log entries per thread and appends each flushed buffer as one line to a log file,
 * writing on one background thread. appendLog adds a timestamped entry to the caller's buffer;
 * flushLog, recordSuccess or recordFailure turns it into a line and queues the write. init creates
 * the executor, picks a file name stamped with the current minute and queues deletion of expired
 * files. The single worker keeps writes in submission order, so the cleanup queued by init runs
 * before later writes.
 */
package com.calvero.common.utils

import android.content.Context
import android.util.Log
import com.calvero.client.api.utils.LogUtil
import com.calvero.common.cache.FileUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LogFileUtils {

    // While set, new log writes are dropped.
    @JvmField
    var uploading: Boolean = false

    private const val TAG = "[LogFileUtils]"

    const val prefixLd = "LD|"
    const val prefixLcfg = "lcfg|"
    const val prefixLc = "lc|"
    const val prefixLa = "la|"
    const val prefixL = "L|"
    const val prefixLA = "LA|"
    const val prefixCpo = "CPO|"
    const val prefixP = "P|"
    const val prefixB = "b|"
    const val prefixR = "r|"
    const val prefixPm = "p|"
    const val failPrefix = "fail|"
    const val successPrefix = "succ|"
    private const val errorPrefix = "e|"

    private const val corePoolSize = 1
    private const val maxPoolSize = 1
    private const val keepAliveMillis = 0L

    private const val queueSize = 100
    private const val LOG_DIR_NAME = "calvero_logs"
    // Log files older than 14 days are deleted.
    private const val expireTime = 1000L * 60 * 60 * 24 * 14

    private var mExecutor: ThreadPoolExecutor? = null

    /**
     * Each thread has its own buffer, so entries from different threads never mix within a line,
     * and a flush only sees its own thread's buffer.
     */
    private val threadBuilder = ThreadLocal<StringBuilder>()

    private var logFilePath: String = ""

    private val logSimpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
    }

    @JvmStatic
    fun appendLog(str: String?) {
        if (str == null) return
        try {
            var sb = threadBuilder.get()
            if (sb == null) {
                sb = StringBuilder()
                threadBuilder.set(sb)
            }
            // Entries get no separator between them. recordFailure(true) yields "<time>  e|<time>
            // fail|" as one line at flush.
            // SimpleDateFormat is not thread-safe, so threads take turns with the shared one.
            sb.append(synchronized(logSimpleDateFormat) { logSimpleDateFormat.format(Date()) })
                .append("  ")
                .append(str)
        } catch (e: Exception) {
            LogUtil.e(TAG, "appendLog error: ${e.message}")
        }
    }

    private fun submitCleanup(context: Context) {
        mExecutor?.execute { deleteExpiredLogs(context) }
    }

    private fun deleteExpiredLogs(context: Context) {
        try {
            val files = getSdkLogFiles(context) ?: return
            val now = Date().time
            files.forEach { logFile ->
                if (now - logFile.lastModified() >= expireTime) {
                    Logger.error(TAG, "deleteLog: 删除过期日志文件 ${logFile.name}")
                    logFile.delete()
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "deleteExpiredLogs error: ${e.message}")
        }
    }

    @JvmStatic
    fun getLineInfo(tag: String): String {
        return try {
            "$tag:${Throwable().stackTrace[1].lineNumber}#"
        } catch (e: Exception) {
            Logger.error(TAG, "getLineInfo error: ${e.message}")
            "$tag#"
        }
    }

    @JvmStatic
    fun getSdkLogFiles(context: Context): List<File>? {
        return try {
            FileUtil.listFiles(context, LOG_DIR_NAME)
        } catch (e: Exception) {
            LogUtil.e(TAG, "getSdkLogFiles error: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // The executor must exist before cleanup is submitted. Writes queued before init are
        // dropped because mExecutor is null.
        ensureExecutor()
        setupLogFilePath(context)
        submitCleanup(context)
    }

    private fun ensureExecutor() {
        if (mExecutor == null) {
            // When 100 writes are pending, DiscardOldestPolicy drops the oldest queued one to
            // admit the new write.
            mExecutor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveMillis,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(queueSize),
                ThreadPoolExecutor.DiscardOldestPolicy()
            )
        }
    }

    private fun setupLogFilePath(context: Context) {
        try {
            // Uses minute precision in the device's default time zone, so two init calls in the
            // same minute resolve to the same path.
            val timeStr = SimpleDateFormat("yyyyMMddHHmm").format(Date().time)
            val fileName = "log_sdk_${timeStr}_4.1.17.txt"
            val logDir = FileDirHelper.getDirectory(context, LOG_DIR_NAME)
            logFilePath = if (logDir != null) {
                "${logDir.absolutePath}${File.separator}$fileName"
            } else {
                "${context.filesDir}${File.separator}$fileName"
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "setupLogFilePath failed: ${e.message}")
            // Used when building the path throws; this name has no timestamp, so every such run
            // targets the same file.
            logFilePath = "${context.filesDir}${File.separator}sdk_log_default.txt"
        }
    }

    @JvmStatic
    fun recordFailure(isError: Boolean) {
        // Both prefixes join anything already appended on this thread and leave together as one
        // line.
        if (isError) appendLog(errorPrefix)
        appendLog(failPrefix)
        flushLog()
    }

    @JvmStatic
    fun flushLog() {
        try {
            // An empty or absent buffer writes nothing; the added separator ends the line.
            threadBuilder.get()?.takeIf { it.isNotEmpty() }?.let { sb ->
                sb.append(System.getProperty("line.separator"))
                enqueueWrite(sb.toString())
                // The buffer is removed even when enqueueWrite drops the line, so the next
                // appendLog on this thread starts a new line.
                threadBuilder.remove()
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "writeLog error: ${e.message}")
        }
    }

    @JvmStatic
    fun enqueueWrite(message: String?) {
        // When called directly, the message is queued as given, with no timestamp or line
        // separator added.
        if (message.isNullOrEmpty()) return
        if (uploading) {
            Log.w(TAG, "Log is uploading")
            return
        }
        mExecutor?.execute { writeToFile(message) }
    }

    private fun writeToFile(content: String) {
        try {
            if (logFilePath.isNotEmpty()) {
                FileUtil.writeFile(logFilePath, content, true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "writeLogInfo Exception: ${e.message}")
        }
    }

    @JvmStatic
    fun recordSuccess() {
        appendLog(successPrefix)
        flushLog()
    }
}
