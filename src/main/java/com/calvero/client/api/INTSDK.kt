/*
 * Gathers every capability interface into the one contract an SDK must implement, and holds its
 * version and environment constants.
 */
package com.calvero.client.api

// SDK的接口定义如下，用户需要按照此接口去实现自己的SDK.
interface INTSDK : IInitConfig, IApplicationLifeCycle, IAccount, IPay, IDataMonitor, IActivity, IShare, ISocial, IChat,
    IPush, INetTool, IScreenShot, IExtend, ILog, IExit,IAds {
    companion object {
        const val SDK_VERSION = "4.1.17"

        // 两个启动环境
        const val ENV_TYPE_PRODUCT = 0 // 正式环境
        /**
         * These two are the values that setEnv in IInitConfig accepts.
         */
        const val ENV_TYPE_SANDBOX = 1 // 沙盒环境
    }
}
