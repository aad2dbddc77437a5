/*
 * Serializable record of a log event's type, status, count, creation time and notification time,
 * all zero by default.
 */
package com.calvero.client.core.entity

import java.io.Serializable

class NotifiedLogEvent : Serializable {

    var logType: Int = 0
    var status: Int = 0
    var count: Int = 0
    var createTime: Long = 0
    var notifiedTime: Long = 0

    companion object {
        private const val serialVersionUID = -2049663788279426165L
    }
}
