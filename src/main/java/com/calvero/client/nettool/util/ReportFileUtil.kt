/*
 * Gathers report text for each thread in three ThreadLocal buffers (message, error and trace),
 * then writes it to one report file. Append calls grow the calling thread's buffer. A flush call
 * takes that text, adds a blank line, and passes it to the thread pool, which appends it to the
 * file and clears the buffer. Call init first, because it sets the file path. While a write runs,
 * NetToolManager.isWriting is true, and ReportJsonUtil checks that flag. The object can also say
 * whether the report directory has files and delete them in the background.
 */
package com.calvero.client.nettool.util

import android.content.Context
import callback.WriteFinishListener
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.FileDirHelper
import com.calvero.common.utils.Logger
import com.calvero.common.utils.ThreadPoolUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ReportFileUtil {
    private const val TAG = "[ReportFileUtil]"
    var isLogEnabled = false
    private const val fileName = "net_report.txt"
    var directoryName = "report"
    /**
     * Set by init to the full path of net_report.txt; every write appends to this file.
     */
    private var logFilePath = ""

    private var dateFormat: SimpleDateFormat? = null

    /**
     * Each thread has its own builder, so text from different threads is kept apart until that
     * thread flushes.
     */
    private val messageBuffer = ThreadLocal<StringBuilder>()
    private val exceptionBuffer = ThreadLocal<StringBuilder>()
    private val traceBuffer = ThreadLocal<StringBuilder>()

    fun init(context: Context) {
        val threadPool = ThreadPoolUtil.getThreadPoolExecutor()
        SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).timeZone = TimeZone.getTimeZone("Asia/Shanghai")

        val logFileDir: File? = FileDirHelper.getDirectory(
            context,
            directoryName
        )

        // If FileDirHelper gives no directory, the file goes in the app's filesDir instead, e.g.
        // "<filesDir>/net_report.txt".
        if (logFileDir != null) {
            logFilePath = logFileDir.absolutePath + File.separator + fileName
        } else {
            logFilePath = context.filesDir.toString() + File.separator + fileName
        }

        dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE)
        dateFormat!!.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }

    val lineSeparator: String
        get() = System.getProperty("line.separator") as String

    val currentTimeMillis: Long
        get() = System.currentTimeMillis()

    fun appendMessage(log: String?) {
        appendTextTo(messageBuffer, log)
    }

    fun flushMessage() {
        flushBuffer(messageBuffer)
    }

    fun appendError(error: String?) {
        appendTextTo(exceptionBuffer, error)
    }

    fun flushError() {
        flushBuffer(exceptionBuffer)
    }

    fun flushTrace() {
        flushBuffer(traceBuffer)
    }

    fun appendTimestamp() {
        appendTimestampTo(traceBuffer)
    }

    fun appendTrace(trackId: String?) {
        appendTextTo(traceBuffer, trackId)
    }

    /**
     * Creates the thread's builder when first needed. It adds the text, or the word "null" for
     * null input, then a line separator, and stores the builder back. For example,
     * appendMessage("a") followed by appendMessage(null) gives "a", a line break, "null", a line
     * break.
     */
    private fun appendTextTo(buffer: ThreadLocal<StringBuilder>, logText: String?) {
        var builder = buffer.get()
        if (builder == null) {
            builder = StringBuilder()
        }
        logText?.also { builder.append(logText) } ?:
        builder.append("null")
        buffer.set(builder.append(lineSeparator))
    }


    // Synchronized: the shared SimpleDateFormat is not thread-safe.
    @Synchronized
    private fun appendTimestampTo(buffer: ThreadLocal<StringBuilder>) {
        var builder = buffer.get()
        if (builder == null) {
            builder = StringBuilder()
        }
        // Builds the formatter here if init has not run yet, so timestamps still work.
        if (dateFormat == null) {
            dateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE)
            dateFormat!!.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
        // Adds the time and two spaces but no line break, so a following appendTrace ends up on
        // the same line.
        buffer.set(builder.append(dateFormat?.format(Date())).append("  "))
    }


    /**
     * Does nothing if this thread has appended nothing. Otherwise it adds one more separator,
     * queues the text for writing and removes the buffer, so the next append starts empty.
     */
    private fun flushBuffer(buffer: ThreadLocal<StringBuilder>) {
        buffer.get()?.also { builder ->
            val reportInfo = builder.append(lineSeparator).toString()
            writeReportAsync(reportInfo, null)
            buffer.remove()
        }
    }

    fun writeReportAsync(logText: String?, finishListener: WriteFinishListener?) {
        ThreadPoolUtil.execute { writeToFile(logText, finishListener) }
    }

    fun hasReportFiles(context: Context): Boolean {
        val files: List<File>? = FileUtil.listFiles(context,
            directoryName
        )
        // False when the listing is null or has no files.
        return !(files.isNullOrEmpty())
    }

    fun deleteReportFilesAsync(context: Context) {
        ThreadPoolUtil.execute { deleteReportFiles(context) }
    }

    /**
     * Appends the text and then a separator, so each flushed block ends with an empty line. On
     * success and on any exception, it clears isWriting and tells the listener.
     */
    private fun writeToFile(logText: String?, finishListener: WriteFinishListener?) {
        try {
            NetToolManager.isWriting = true
            FileUtil.writeFile(
                logFilePath,
                logText,
                true
            )
            FileUtil.writeFile(
                logFilePath,
                lineSeparator,
                true
            )
            NetToolManager.isWriting = false
            finishListener?.onWriteFinish()
        } catch (e: Exception) {
            Logger.error(TAG, "writeLogInfo Exception ", e.localizedMessage)
            NetToolManager.isWriting = false
            finishListener?.onWriteFinish()
        }
    }

    private fun deleteReportFiles(context: Context){
        val files: List<File>? = FileUtil.listFiles(context,
            directoryName
        )
        if(files == null) return
        for (file in files) {
            file.delete()
        }
    }
}
