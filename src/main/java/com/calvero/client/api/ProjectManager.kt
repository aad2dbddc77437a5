package com.calvero.client.api

import com.calvero.client.inner.ChannelManager
import com.calvero.common.utils.Logger
import sdk.loader.SdkConst

/**
 * Hands CALVERO the channel manager and the net tool.
 */
object ProjectManager {

    fun loadChannelManager(): AbstractChannel = ChannelManager

    /**
     * The net tool named by [SdkConst.NET_TOOL_MANAGER]; a Kotlin object is reached through its
     * INSTANCE. Null when the class is absent.
     */
    fun loadNetManager(): INetTool? {
        return try {
            val clazz = Class.forName(SdkConst.NET_TOOL_MANAGER)
            val instance = clazz.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
            (instance ?: clazz.getDeclaredConstructor().newInstance()) as? INetTool
        } catch (e: ClassNotFoundException) {
            Logger.warn("no net tool: ${e.message}")
            null
        }
    }
}
