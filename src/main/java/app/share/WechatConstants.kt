/*
 * Holds the log tag that WechatApi passes to NtLog.
 */
package app.share

object WechatConstants {
    const val TAG = "[WechatAPI]"
}
