/*
 * Serializable holder of a channel string, empty by default, and a version string defaulting to
 * v1.
 */
package com.calvero.client.core.entity

import java.io.Serializable

class ConfigInfo : Serializable {

    companion object {
        private const val serialVersionUID = -6636447850711890006L
    }

    @JvmField var channel: String? = ""
    @JvmField var version: String = "v1"
}
