package com.calvero.client.nettool

import android.content.Context
import callback.IpCallback
import callback.WriteFinishListener
import com.calvero.client.api.INetTool
import com.calvero.client.api.entity.NetMonitorInfo
import com.calvero.client.core.service.CommonService
import com.calvero.client.nettool.util.IpUtil
import com.calvero.client.nettool.util.PingResult
import com.calvero.client.nettool.util.ProgressManager
import com.calvero.client.nettool.util.ReportFileUtil
import com.calvero.client.nettool.util.ReportJsonUtil
import com.calvero.client.nettool.util.StreamReadCallable
import com.calvero.client.nettool.util.TraceRouteCallbackAdapter
import com.calvero.client.nettool.util.TraceRouteListener
import com.calvero.client.nettool.util.TraceRouteResult
import com.calvero.client.nettool.util.UploadModel
import com.calvero.common.cache.ShareCacheUtils
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.Logger
import com.calvero.common.utils.ThreadPoolUtil
import org.json.JSONObject
import platform.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The net diagnosis tool that ProjectManager hands to CALVERO. A check gets the client IP, pings
 * and traces the domains of the NetMonitorInfo (NetToolConfig's when it names none), times the
 * CDN and the safe API, writes the report JSON to the report file and uploads the report files.
 * Only one check runs at a time.
 */
object NetToolManager : INetTool {
    private const val TAG = "[NetToolManager]"
    private const val PING_COUNT = 3
    private const val MAX_HOPS = 15
    private const val TIMEOUT_MILLIS = 5000

    /** Automatic checks allowed a day. */
    private const val AUTO_TIMES_PER_DAY = 3
    private const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000

    /** The client IP of the last check. */
    @Volatile
    var mIp = ""

    /** True while the report file is being written. */
    @Volatile
    var isWriting = false

    @Volatile
    private var running = false

    @Volatile
    private var stopped = false
    private var netMonitorInfo: NetMonitorInfo? = null
    private val processes = CopyOnWriteArrayList<Process>()

    override fun setNetMonitorInfo(netMonitorInfo: NetMonitorInfo?) {
        this.netMonitorInfo = netMonitorInfo
    }

    /** The game's check: cpAuto when the info says so, otherwise cpManual with the progress dialog. */
    override fun startNetTool(context: Context, info: NetMonitorInfo?) {
        // A check refused because another one is running changes nothing.
        if (!running) setNetMonitorInfo(info)
        check(context, if (info?.isAuto == true) NetToolConfig.cpAutoType else NetToolConfig.cpManualType, null, null)
    }

    /**
     * The SDK's own check: runs only while the server's isOpenNetMonitor switch is on, and at most
     * [AUTO_TIMES_PER_DAY] times a day (the ntNetMonitor preferences).
     */
    override fun checkNetSdkAuto(context: Context) {
        if (!CommonService().isNetMonitorEnabled(context, netMonitorInfo?.areaId)) {
            Logger.info(TAG, "net monitor switch is off.")
            return
        }
        val now = System.currentTimeMillis()
        val store = NetToolConfig.netMonitorKey
        val last = ShareCacheUtils.getLong(context, NetToolConfig.netMonitorLastTimeKey, 0L, store)
        val times = if (now - last < ONE_DAY_MILLIS) ShareCacheUtils.getInt(context, NetToolConfig.netMonitorTimesKey, 0, store) else 0
        if (times >= AUTO_TIMES_PER_DAY) {
            Logger.warn(TAG, "auto net check limit reached today.")
            return
        }
        if (!check(context, NetToolConfig.sdkAutoType, null, null)) return
        if (times == 0) ShareCacheUtils.putLong(context, NetToolConfig.netMonitorLastTimeKey, now, store)
        ShareCacheUtils.putInt(context, NetToolConfig.netMonitorTimesKey, times + 1, store)
    }

    /** The check the web page asks for, marked against the FAQ question once uploaded. */
    override fun checkNetSdkManual(context: Context, questionId: String, questionMessagesId: String) {
        check(context, NetToolConfig.sdkManualType, questionId, questionMessagesId)
    }

    /** Uploads the reports left from an earlier check whose upload failed. */
    override fun uploadNextTime(context: Context) {
        if (running || !ReportFileUtil.hasReportFiles(context)) {
            return
        }
        upload(context, null, null, null)
    }

    /** Stops the running check: its probes end and the rest of the report is skipped. */
    fun stopCheckNet() {
        stopped = true
        processes.forEach { it.destroy() }
    }

    /** Starts a check; false when another one is running. */
    private fun check(context: Context, type: String, questionId: String?, questionMessagesId: String?): Boolean {
        if (running) {
            Logger.warn(TAG, "a net check is running.")
            return false
        }
        running = true
        stopped = false
        ReportFileUtil.init(context)
        val progress = if (type == NetToolConfig.cpManualType || type == NetToolConfig.sdkManualType) {
            ProgressManager().also { it.showProgressDialog(context) }
        } else {
            null
        }
        IpUtil.setCallback(object : IpCallback {
            override fun onGetIp(ip: String?) {
                ThreadPoolUtil.execute { probe(context, type, questionId, questionMessagesId, progress) }
            }

            override fun onGetIpFailure() {
                mIp = ""
                ThreadPoolUtil.execute { probe(context, type, questionId, questionMessagesId, progress) }
            }
        })
        IpUtil.getIp(context)
        return true
    }

    private fun probe(context: Context, type: String, questionId: String?, questionMessagesId: String?, progress: ProgressManager?) {
        val report = JSONObject()
        ReportJsonUtil.putValue(report, "type", type)
        ReportJsonUtil.putValue(report, "ip", mIp)
        ReportJsonUtil.putValue(report, "time", System.currentTimeMillis())
        ReportJsonUtil.putValue(report, "monitorInfo", NetMonitorInfo.buildJson(netMonitorInfo))
        val domains = netMonitorInfo?.domains
            ?: mapOf(NetToolConfig.baiduName to NetToolConfig.baiduDomain, NetToolConfig.facebookName to NetToolConfig.facebookDomain)
        val step = 100 / (domains.size * 2 + 2)
        for ((name, domain) in domains) {
            if (stopped || domain.isNullOrEmpty()) continue
            val ping = ping(domain)
            ReportJsonUtil.putObject(report, "$name-${NetToolConfig.pingType}", JSONObject()
                .put("result", ping.pingResult).put("packetLoss", ping.packetLoss.toDouble()).put("timeout", ping.isTimeout))
            progress?.updateProgress(context, step, "${NetToolConfig.pingType} $domain")
            if (stopped) continue
            val trace = TraceRouteResult.createDefault()
            traceRoute(domain, TraceRouteCallbackAdapter().apply {
                setUpdateCallback { line -> progress?.updateProgress(context, 0, line) }
                setSuccessCallback { trace.code = it.code; trace.message = it.message }
                setFailedCallback { code, reason -> trace.code = code; trace.message = reason }
            })
            ReportJsonUtil.putObject(report, "$name-${NetToolConfig.tracerouteType}", JSONObject()
                .put("code", trace.code).put("result", trace.message))
            progress?.updateProgress(context, step, "${NetToolConfig.tracerouteType} $domain")
        }
        val cdnUrl = netMonitorInfo?.cdnUrl
        if (!stopped && !cdnUrl.isNullOrEmpty()) {
            ReportJsonUtil.putObject(report, NetToolConfig.cdnType, timeRequest(cdnUrl))
        }
        progress?.updateProgress(context, step, NetToolConfig.cdnType)
        if (!stopped) {
            ReportJsonUtil.putObject(report, NetToolConfig.sdkSafeApiType, timeRequest(NetworkClient.resolveUrl(ApiUrls.safeApiBaseUrl)))
        }
        progress?.updateProgress(context, step, NetToolConfig.sdkSafeApiType)
        ReportFileUtil.writeReportAsync(report.toString(), object : WriteFinishListener {
            override fun onWriteFinish() {
                upload(context, questionId, questionMessagesId, progress)
            }
        })
    }

    private fun upload(context: Context, questionId: String?, questionMessagesId: String?, progress: ProgressManager?) {
        UploadModel().uploadLogFiles(context) { result ->
            if (result is ApiResult.Success) {
                ReportFileUtil.deleteReportFilesAsync(context)
                UploadModel().requestUploadReportState(context, questionId, questionMessagesId)
            } else {
                Logger.warn(TAG, "report upload failed, kept for the next time.")
            }
            progress?.dismissDialog()
            running = false
        }
    }

    /** Runs the command and returns what it printed, or throws when it cannot be started. */
    private fun run(vararg command: String): Pair<Int, String> {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        processes.add(process)
        try {
            val output = StreamReadCallable(process.inputStream, "\n").call()
            return Pair(process.waitFor(), output)
        } finally {
            processes.remove(process)
        }
    }

    private fun ping(domain: String): PingResult {
        return try {
            val (exit, output) = run("ping", "-c", PING_COUNT.toString(), "-i", "0.2", "-W", "1", domain)
            val loss = Regex("([\\d.]+)% packet loss").find(output)?.groupValues?.get(1)?.toFloatOrNull() ?: 100f
            PingResult(output, loss, exit != 0 && loss >= 100f)
        } catch (e: Exception) {
            PingResult(e.toString(), 100f, true)
        }
    }

    private fun traceRoute(domain: String, listener: TraceRouteListener) {
        try {
            val (exit, output) = run("traceroute", "-m", MAX_HOPS.toString(), "-q", "1", "-w", "1", domain)
            output.lines().filter { it.isNotBlank() }.forEach { listener.onUpdate(it) }
            if (exit == 0) listener.onSuccess(TraceRouteResult(0, output)) else listener.onFailed(exit, output)
        } catch (e: Exception) {
            listener.onFailed(-1, e.toString())
        }
    }

    /** The answer code and time of a GET of the URL, or the error. */
    private fun timeRequest(url: String): JSONObject {
        val json = JSONObject().put("url", url)
        val start = System.currentTimeMillis()
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            json.put("code", connection.responseCode)
            connection.disconnect()
        } catch (e: Exception) {
            json.put("error", e.toString())
        }
        return json.put("millis", System.currentTimeMillis() - start)
    }
}
