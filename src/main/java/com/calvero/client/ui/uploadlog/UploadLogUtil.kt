/*
 * Picks local log files for upload and starts the upload request. Game logs come from
 * FileUtil.listLogFiles filtered by logPrefix, and SDK logs come from LogFileUtils.getSdkLogFiles.
 * Each set is chosen by a count window, a time range or a NotifiedLogEvent. The chosen lists go
 * into a map where key "0" holds game logs and "1" holds SDK logs, and UploadFileModel sends that
 * map. setUploadParam fills logPrefix, maxLogCount and minLogCount, which the selection reads, so
 * it should run first; LogFileUtils.uploading is the busy flag that both public upload entry
 * points check.
 */
package com.calvero.client.ui.uploadlog

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.LogUtil
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.entity.NotifiedLogEvent
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtLog
import java.io.File
import java.util.Date
import kotlin.math.min

/**
 * 上传日志工具类
 */
object UploadLogUtil {
    private val TAG = "[UploadLogUtil]"

    /**
     * 日志的钱缀：一个渠道的日志可能有多类，需要根据前缀做一个过滤
     */
    private var logPrefix = ""
    // 需要上传的日志数量范围
    private var maxLogCount = 0
    /**
     * Until setUploadParam runs, both counts are 0, so getUploadFiles selects no game files: any n
     * satisfies n >= 0, which takes the max branch and takes 0 files.
     */
    private var minLogCount = 0

    // 一天的毫秒
    private val ONE_DAY_MILLIS: Long = (1000 * 60 * 60 * 24).toLong()

    /**
     * Compared with NotifiedLogEvent.status in getEventFileMap: status 1 selects game logs under
     * key "0", and status 2 selects SDK logs under key "1".
     */
    private const val GAME_EVENT_TYPE = 1
    private const val CP_EVENT_TYPE = 2

    //是否正在进行上传
    var uploading = false

    /**
     * 将指定的文件加入到指定的数组
     */
    private fun takeFiles(uploadFiles: MutableList<File>, files: List<File>, number: Int) {
        // take returns the whole list when number exceeds its size, and throws
        // IllegalArgumentException for a negative number, such as a negative maxCount given to
        // setUploadParam. Files are appended in list order, so the front of the sorted list is
        // taken.
        val takeFiles = files.take(number)
        for (file in takeFiles) {
            LogUtil.d(TAG, "upload cp file name = ", file.name)
            uploadFiles.add(file)
        }
    }

    /**
     * 获取游戏的全量的log数据
     *
     * @param context
     * @return
     */
    private fun getGameLogFiles(context: Context): List<File> {
        // A null listing yields an empty list, and so does an empty or null result after the
        // prefix filter and the sort.
        val logFiles = FileUtil.listLogFiles(context) ?: return ArrayList()
        val logsByPrefix = FileUtil.filterFilesByPrefix(logPrefix, logFiles)
        val sortByTime = FileUtil.sortByModifiedTime(logsByPrefix)

        if (sortByTime.isNullOrEmpty()) {
            LogUtil.w(TAG, "game logs empty!")
            return ArrayList()
        }
        return sortByTime
    }

    /**
     * 根据事件通知的描述获取按时间排序的游戏log
     *
     * @param context
     * @param event
     * @return
     */
    private fun getFilesByLogPath(context: Context, event: NotifiedLogEvent): List<File> {
        val logFiles = FileUtil.listLogFiles(context)
        if (logFiles.isNullOrEmpty()) {
            NtLog.warn(TAG, "getFilesByLogPath no logs.")
            return ArrayList()
        }
        val originLogs = FileUtil.filterFilesByPrefix(logPrefix, logFiles)
        // Unlike getGameLogFiles, this path leaves the sort and the empty check to
        // getLogFileByNotifiedEvent.
        return getLogFileByNotifiedEvent(event, originLogs)
    }

    /**
     * 通知的方式来导出日志 获取需要的日志
     *
     * @param event      通知事件的属性用来描述一个的类型
     * @param originLogs 待筛选的日志文件
     * @return
     */
    private fun getLogFileByNotifiedEvent(event: NotifiedLogEvent, originLogs: List<File>): List<File> {
        if (originLogs.isNullOrEmpty()) {
            NtLog.warn(TAG, "getLogFileByNotifiedEvent no logs.")
            return ArrayList()
        }
        val sortByTime = FileUtil.sortByModifiedTime(originLogs)

        if (sortByTime.isNullOrEmpty()) {
            return ArrayList()
        }

        val newUploadFiles = ArrayList<File>()
        // A positive count takes that many files from the front of the sorted list; for example,
        // count 3 with 10 files takes the first 3. A count of 0 or less switches to the
        // createTime..notifiedTime window.
        val eventNo = event.count
        NtLog.info("event no $eventNo", "file size:${sortByTime.size}")
        if (eventNo > 0) { // 按条数
            val max = min(eventNo, sortByTime.size)
            takeFiles(newUploadFiles, sortByTime, max)
        } else { // 按时间
            // If either time is not positive, nothing is selected and the empty newUploadFiles is
            // returned.
            if (event.notifiedTime > 0 && event.createTime > 0) {
                // This local shadows the outer list, so the time-based result is returned
                // directly.
                val newUploadFiles = getLogFilesByTime(event.createTime, event.notifiedTime, sortByTime)
                return newUploadFiles
            }
        }

        return newUploadFiles
    }

    /**
     * 按时间范围获取日志文件
     */
    private fun getLogFilesByTime(start: Long, end: Long, originLogs: List<File>?): List<File> {
        val result = ArrayList<File>()
        originLogs ?: return result
        // The early break below relies on originLogs being ordered newest first: once one file is
        // older than start, every later one is taken to be older too.
        val len = originLogs.size
        NtLog.info(TAG, "originalLog size:$len")
        for (i in 0 until len) {
            val logFile = originLogs[i]
            val lastModified = logFile.lastModified()
            LogUtil.d(TAG, "modified time i:i  $lastModified")
            // Both bounds are inclusive. A file newer than end is skipped, but the scan goes on to
            // older files.
            if (start <= lastModified && lastModified <= end) {
                result.add(logFile)
            }
            // 已按时间排序 如果这个时间小于开始时间，后续就不需要再对比时间了
            if (lastModified < start) {
                NtLog.warn(TAG, "break")
                break
            }
        }
        LogUtil.i(TAG, "getLogFilesByTime N: " + result.size)
        return result
    }

    /**
     * 根据日志文件前缀过滤日志文件
     *
     * @param prefix
     * @param sortLogs
     * @return
     */
    private fun filterByPrefix(prefix: String, sortLogs: List<File>): List<File> {
        val result = ArrayList<File>()
        if (sortLogs.isEmpty()) {
            return result
        }

        // An empty prefix returns the input list itself, not a new list.
        if (TextUtils.isEmpty(prefix)) {
            return sortLogs
        }

        val list = ArrayList<File>()
        for (file in sortLogs) {
            val fileName = file.name
            if (fileName.startsWith(prefix)) {
                list.add(file)
            }
        }
        return list
    }

    /**
     * 获取cp日志文件
     *
     * @param context
     * @param event
     * @return
     */
    private fun getCpEventFiles(context: Context, event: NotifiedLogEvent): List<File> {
        // A null result gives an empty list. SDK logs get no prefix filter on this path.
        val logPath = LogFileUtils.getSdkLogFiles(context)
        if (logPath != null) {
            return getLogFileByNotifiedEvent(event, logPath)
        }
        return ArrayList<File>()
    }

    /**
     * 获取事件关联的日志
     *
     * @param context
     * @param logEvent
     * @return
     */
    fun getEventFileMap(context: Context, logEvent: NotifiedLogEvent): Map<String, List<File>>? {

        // Any other status, or an empty selection, falls through to return null.
        when (logEvent.status) {
            CP_EVENT_TYPE -> { // cp侧的日志
                val logFileList = getCpEventFiles(context, logEvent)
                if (logFileList.isNotEmpty()) {
                    NtLog.info(TAG, "cp event file size ${logFileList.size}")
                    val logFileMap = HashMap<String, List<File>>()
                    // Keys match buildUploadMap: "1" is the SDK side and "0" the game side.
                    logFileMap["1"] = logFileList
                    return logFileMap
                }
            }
            GAME_EVENT_TYPE -> { // 游戏sdk侧的日志
                val logFileList = getFilesByLogPath(context, logEvent)
                if (logFileList.isNotEmpty()) {
                    NtLog.info(TAG, "cp event file size ${logFileList.size}")
                    val logFileMap = HashMap<String, List<File>>()
                    logFileMap["0"] = logFileList
                    return logFileMap
                }
            }
        }
        return null
    }

    /**
     * 设置上传日志时需要的参数
     *
     * @param prefix   日志的前缀
     * @param maxCount 最大日志文件数量：请求最大参数
     * @param minCount 最小日志文件数量
     */
    fun setUploadParam(prefix: String, maxCount: Int = 5, minCount: Int = 2) {
        // Each call replaces all three values. Callers that rely on the defaults get max 5 and min
        // 2.
        NtLog.info(TAG, "setUploadParam prefix:$prefix maxCount:$maxCount minCount:$minCount")
        logPrefix = prefix
        maxLogCount = maxCount
        minLogCount = minCount
    }

    /**
     * 判断需要上传的日志
     *
     * @param context
     * @param questionId
     * @param questionMessagesId
     */
    fun uploadLog(context: Context, questionId: String, questionMessagesId: String) {
        // The flag is only read here. startUpload sets it when a request actually starts.
        if (LogFileUtils.uploading) { // 上传是否是多线程的 如果是 需要单例
            LogUtil.i(TAG, "log is uploading.")
            return
        }
        // Game files are chosen by count in getUploadFiles, and SDK files by a one-day age limit
        // in getSdkLogFiles.
        val uploadFiles = getUploadFiles(context)
        val sdkLogFiles = getSdkLogFiles(context)
        startUpload(context, questionId, questionMessagesId, uploadFiles, sdkLogFiles)
    }

    /**
     * 按开始时间和结束时间上传日志
     */
    fun uploadLogsByTime(context: Context, questionId: String, questionMessagesId: String, start: String?, end: String?) {
        if (LogFileUtils.uploading) { // 上传是否是多线程的 如果是 需要单例
            LogUtil.i(TAG, "log is uploading.")
            return
        }
        // Bounds are epoch milliseconds, and text that is not a number makes toLong throw
        // NumberFormatException. With both null, end is now and start is now minus 86,400,000 ms
        // (ONE_DAY_MILLIS).
        val endTime = if (end.isNullOrEmpty()) System.currentTimeMillis() else end.toLong()
        val startTime = if (start.isNullOrEmpty()) endTime - ONE_DAY_MILLIS else start.toLong()

        // Equal bounds pass and select only files modified in that exact millisecond. This return
        // leaves LogFileUtils.uploading unchanged.
        if (startTime > endTime) {
            NtLog.info(TAG, "time is wrong.")
            return
        }
        val gameLogs = getGameLogFiles(context)
        val gameUploads = getLogFilesByTime(startTime, endTime, gameLogs)
        val sdkLogFiles = LogFileUtils.getSdkLogFiles(context)
        // SDK logs are sorted here because getLogFilesByTime depends on order for its early break.
        // Game logs already come sorted from getGameLogFiles.
        val sdkUploads = getLogFilesByTime(startTime, endTime, FileUtil.sortByModifiedTime(sdkLogFiles))
        startUpload(context, questionId, questionMessagesId, gameUploads, sdkUploads)
    }

    /**
     * 开始发起上传日志请求
     */
    private fun startUpload(context: Context, questionId: String, questMsgId: String, gameLogs: List<File>, cpLogs: List<File>) {
        // When both sides are empty, the busy flag is cleared and no request is sent, so a later
        // call can proceed.
        if (gameLogs.isEmpty() && cpLogs.isEmpty()) {
            LogFileUtils.uploading = false
            NtLog.warn(TAG, "There is no log to upload.")
            return
        }
        NtLog.info(TAG, "start to upload log by CS")
        val fileMap = buildUploadMap(gameLogs, cpLogs)
        val fileModel = UploadFileModel()
        // Set just before the request, so uploadLog and uploadLogsByTime return early until the
        // flag is cleared again.
        LogFileUtils.uploading = true
        fileModel.requestUploadLogFiles(context, questionId, questMsgId, fileMap)
    }

    /**
     * 构建需要上传的文件
     *
     * @return
     */
    fun buildUploadMap(uploadFiles: List<File>, sdkLogFiles: List<File>): Map<String, List<File>> {
        // LinkedHashMap keeps the key order "0" then "1". Both keys are always present, even when
        // a list is empty.
        val map = LinkedHashMap<String, List<File>>()
        map["0"] = uploadFiles
        map["1"] = sdkLogFiles
        return map
    }

    /**
     * 获取用户选择的文件列表
     *
     * @return
     */
    fun getUploadFiles(context: Context): List<File> {
        val uploadFiles = ArrayList<File>()
        val logFiles = FileUtil.listLogFiles(context) ?: return uploadFiles
        val logsWithPrefix = FileUtil.filterFilesByPrefix(logPrefix, logFiles)
        if (logsWithPrefix.isEmpty()) {
            LogUtil.w(TAG, "log prefix empty!")
            return uploadFiles
        }
        val logsByPrefix = FileUtil.sortByModifiedTime(logsWithPrefix)
        LogUtil.i(TAG, "getUploadFiles  logsByPrefix size= " + logsByPrefix?.size)
        if (logsByPrefix != null) {
            val n = logsByPrefix.size
            // Worked with max 5 and min 2: n = 8 takes the first 5, n = 3 takes all 3, and n = 1
            // takes that file and then tries to top up 1 more below.
            if (n >= maxLogCount) { // 检查已到阙值
                LogUtil.i(TAG, "upload file by n > MAX_LOG_COUNT")
                takeFiles(uploadFiles, logsByPrefix, maxLogCount)
            } else {
                if (n > 0 && n >= minLogCount) { // minCount <= n < maxCount
                    LogUtil.i(TAG, "upload file min < n < max by size $n")
                    takeFiles(uploadFiles, logsByPrefix, n)
                } else {
                    if (n > 0) { // 不足最小数量
                        LogUtil.i(TAG, "upload file n<min by size $n")
                        takeFiles(uploadFiles, logsByPrefix, n)
                    }

                    // remainNum is the shortfall against minLogCount, and it can only be positive
                    // in this n < min branch.
                    val remainNum = minLogCount - n
                    if (remainNum > 0) {
                        LogUtil.i(TAG, "upload file min-n>0 by size $remainNum")
                        val configPrefix = PlatInfo.getValue("LogPrefix")

                        // Top-up candidates start again from the full listing and are matched by
                        // the PlatInfo "LogPrefix" value, or by "log" when that value is empty.
                        val logsByConfig = FileUtil.filterFilesByPrefix(if (TextUtils.isEmpty(configPrefix)) "log" else configPrefix, logFiles)

                        // Top-up files must match both the config prefix and logPrefix. An empty
                        // logPrefix keeps all of them. Files already taken are not taken again.
                        val customLogPath = filterByPrefix(logPrefix, logsByConfig).filterNot { it in uploadFiles }
                        if (customLogPath.isNotEmpty()) {
                            val sortLogs = FileUtil.sortByModifiedTime(customLogPath)
                            if (!sortLogs.isNullOrEmpty()) {
                                // At most remainNum extra files are added, so the total here never
                                // exceeds minLogCount. Fewer are added when too few files match.
                                takeFiles(uploadFiles, sortLogs, min(remainNum, sortLogs.size))
                            }
                        }
                    }
                }
            }
        }
        return uploadFiles
    }

    /**
     * 获取命名最近24小时的sdk本地日志
     */
    fun getSdkLogFiles(context: Context): List<File> {
        val sdkLogs = ArrayList<File>()
        val sdkLogPath = LogFileUtils.getSdkLogFiles(context)
        // Breaking at the first file older than a day assumes newest-first order, as
        // getLogFilesByTime does.
        val sortLogs = FileUtil.sortByModifiedTime(sdkLogPath)
        val nowDate = Date().time

        if (sortLogs.isNullOrEmpty()) {
            return sdkLogs
        }

        val len = sortLogs.size
        for (i in 0 until len) {
            // A file exactly one day old is kept. Only an age strictly above 86,400,000 ms stops
            // the loop.
            if (nowDate - sortLogs[i].lastModified() > ONE_DAY_MILLIS) { //只上传一天内的日志
                break
            }
            sdkLogs.add(sortLogs[i])
            LogUtil.d(TAG, "upload sdk file name = ", sortLogs[i].name)

        }
        return sdkLogs
    }

    /**
     * 检查是否没有可上传的日志，没有时回调通知
     */
    fun checkNoLogs(back: GenericCallBack?, gameLogs: List<File>?, cpLogs: List<File>?): Boolean {
        // Null and empty count the same. Only when both sides are empty is the flag cleared, the
        // callback invoked with 3004, an empty message and null data, and true returned.
        if ((gameLogs == null || gameLogs.isEmpty()) && (cpLogs == null || cpLogs.isEmpty())) {
            LogFileUtils.uploading = false
            NtLog.warn(TAG, "There is no log to upload.")
            back?.onGenericCallBack(3004, "", null)
            return true
        }
        return false
    }
}
