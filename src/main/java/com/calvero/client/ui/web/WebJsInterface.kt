/*
 * Declares the native calls a web page can make: queries returned as strings, toasts, network
 * checks, clipboard copy, log uploads and closing the page. The two uploadLog overloads differ by
 * argument count.
 */
package com.calvero.client.ui.web

interface WebJsInterface {
    /**
     * 获取CP自定义参数
     */
    fun getCpCustomParams(): String?

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(): String

    /**
     * Returns app-level info as a string.
     */
    fun getPlatAppInfo(): String

    /**
     * 提示信息
     *
     * @param msg 提示内容
     */
    fun showToastForJS(msg: String?)

    /**
     * 启动网络检测
     */
    fun startCheckNet(questionId: String, questionMessagesId: String)

    /**
     * 上报日志
     */
    @Deprecated("")
    fun uploadLog(questionId: String, questionMessagesId: String, extra: String?)

    /**
     * 开启一个多行大段文本复制
     * @param content 需要复制的的大段文本
     */
    fun toCopy(content: String)

    /**
     * Uploads logs for the given time range.
     */
    fun uploadLog(
        questionId: String,
        questionMessagesId: String,
        startTime: String?,
        endTime: String?
    )

    /**
     * Closes the hosting page.
     */
    fun webClose()
}
