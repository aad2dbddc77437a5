/*
 * Holds mutable string settings for a network tool: test type names, tags for who triggered a
 * request, two probe target name and domain pairs, and keys for stored network-monitor state.
 */
package com.calvero.client.nettool

object NetToolConfig {

    var pingType = "ping"
    var tracerouteType = "traceroute"
    var cdnType = "cdn"
    var uploadReportType = "uploadReport"

    var sdkAutoType = "sdkAuto"             /** sdk自动请求*/
    var cpAutoType = "cpAuto"               /** 游戏侧自动请求*/
    var cpManualType = "cpManual"           /** 游戏侧主动触发请求*/
    var sdkManualType = "sdkManual"         /** sdk手动请求 */

    var sdkSafeApiType = "sdkSafeApi"

    var baiduName = "baidu"
    var baiduDomain = "baidu.com"

    var facebookName = "facebook"
    var facebookDomain = "facebook.com"

    var netMonitorKey = "ntNetMonitor"
    var netMonitorTimesKey = "ntNetMonitorTimes"
    var netMonitorLastTimeKey = "ntNetMonitorLastTime"
}
