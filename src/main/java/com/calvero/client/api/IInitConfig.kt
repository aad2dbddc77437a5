/*
 * Declares startup configuration: the channel name, the environment choice, and string properties
 * looked up by key.
 */
package com.calvero.client.api

interface IInitConfig {

    fun getChannelName(): String

    // enum 0-product,1-sandbox
    fun setEnv(env: Int)

    // 启动参数
    fun setConfigProperties(properties: String?)

    fun getConfigValue(property: String): String
}
