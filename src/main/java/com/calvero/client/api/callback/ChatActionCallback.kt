/*
 * Listener for per-user volume changes within a room and for chat action changes with a message.
 */
package com.calvero.client.api.callback

import com.calvero.client.api.entity.ChatActionType

interface ChatActionCallback {
    fun onRoleVolumeChanged(openId: String?, roomId: String?, volume: Int, status: Int)
    fun onChatActionChange(action: ChatActionType?, message: String?)
}
