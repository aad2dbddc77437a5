package com.calvero.client.tpns

import android.content.Context
import com.calvero.common.utils.NtLog
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

/**
 * Receiver for TPNS push callbacks
 */
class TpnsReceiver : XGPushBaseReceiver() {

    /**
     * Callback for push notification click event
     *
     * @param context - Application context
     * @param message - Clicked notification content
     */
    override fun onNotificationClickedResult(
        context: Context,
        message: XGPushClickedResult
    ) {
        // Get custom key-value pairs for push notification click event
        val map = message.customContent
        // Only logs the click and its custom key-value pairs; nothing is forwarded or acted on.
        NtLog.debug("TpnsReceiver", "onNotificationClickedResult: $message", map)
    }

    /**
     * Callback when a notification is shown
     * @param context - Application context
     * @param message - Shown notification content
     */
    override fun onNotificationShowedResult(context: Context, message: XGPushShowedResult) {
    }

    /**
     * Callback for device registration
     * @param context - Application context
     * @param error - Error code
     * @param message - Registration message
     */
    override fun onRegisterResult(context: Context, error: Int, message: XGPushRegisterResult) {
        // Device token from registration
        val token = message.token
        // This runs whatever the error code is, so a failed registration is logged here too. The
        // token is not stored; TpnsService reads it through XGPushConfig.getToken instead.
        NtLog.debug("TpnsReceiver", "onRegisterResult: $message", token)
    }

    /**
     * Callback for device unregistration
     * @param context - Application context
     * @param error - Error code
     */
    override fun onUnregisterResult(context: Context, error: Int) {
    }

    /**
     * Callback for device tag binding
     * @param context - Application context
     * @param error - Error code
     * @param tagName - Bound tag
     */
    override fun onSetTagResult(context: Context, error: Int, tagName: String) {
    }

    /**
     * Callback for device tag unbinding
     * @param context - Application context
     * @param error - Error code
     * @param tagName - Unbound tag
     */
    override fun onDeleteTagResult(context: Context, error: Int, tagName: String) {
    }

    /**
     * Callback for tag query results
     * @param context - Application context
     * @param error - Error code
     * @param tags - Bound tag list
     */
    override fun onQueryTagsResult(context: Context, error: Int, tags: String, tagName: String) {
    }

    /**
     * Callback for a pass-through text message
     * @param context - Application context
     * @param message - Text message content
     */
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        // Pass-through messages show nothing to the user; their custom content is only logged.
        val customContent = message.customContent
        NtLog.debug("TpnsReceiver", "onTextMessage: $message", customContent)
    }

    /**
     * Attribute and account results are ignored; these empty bodies only complete the base
     * receiver.
     */
    override fun onSetAttributeResult(context: Context, errorCode: Int, data: String) {}
    override fun onDeleteAttributeResult(context: Context, errorCode: Int, data: String) {}
    override fun onSetAccountResult(context: Context, errorCode: Int, data: String) {}
    override fun onDeleteAccountResult(context: Context, errorCode: Int, data: String) {}
}
