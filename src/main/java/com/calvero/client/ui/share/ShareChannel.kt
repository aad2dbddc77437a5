/*
 * Mutable pair of a channel id and its icon's drawable name.
 */
package com.calvero.client.ui.share

class ShareChannel {
    var channelId: String = ""
    var iconName: String = ""
}
