package com.calvero.client.api.entity

/**
 * The voice chat actions reported through ChatActionCallback.onChatActionChange.
 */
enum class ChatActionType {
    ENTER_ROOM,
    EXIT_ROOM,
    RECORD_COMPLETE,
    PLAY_COMPLETE,
}
