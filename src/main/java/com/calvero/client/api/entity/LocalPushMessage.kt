/*
 * Mutable description of a local push message: text, time given as hour, minute and date strings,
 * targets and extras; type and actionType default to 1.
 */
package com.calvero.client.api.entity

import java.util.HashMap

class LocalPushMessage {
    var styleId = 0
    var type = 1
    var title: String? = null
    var content: String? = null
    var hour: String? = null
    var min: String? = null
    var intent: String? = null
    var customContent: HashMap<String, Any>? = null
    var activity: String? = null
    var rawPath: String? = null
    var buildId = 0

    var date: String? = null

    var url: String? = null

    var actionType = 1
}
