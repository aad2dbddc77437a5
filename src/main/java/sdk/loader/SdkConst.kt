/*
 * Gathers the fixed class names, {0} name patterns, private directory names and preference keys
 * that SdkLoader uses to find and create implementation classes. MessageFormat.format fills the
 * patterns, and Context.getDir receives the directory names.
 */
package sdk.loader

object SdkConst {
    const val PLAT_WEB_ACTIVITY = "com.calvero.client.ui.web.PlatWebActivity"
    const val GIFT_CHANGE_ACTIVITY = "com.calvero.client.ui.activecode.GiftChangeActivity"


    // dex目录名
    const val CALVERO_DIR = "calvero"
    const val PWD_DIR = "calvero-pwd"
    /**
     * SdkLoader writes optimized dex output here, and the next init deletes the directory after
     * any run that created a DexClassLoader.
     */
    const val OPT_DIR = "calvero-opt"
    const val APK_SUFFIX = ".apk"
    const val UPGRADE_PREFIX = "upgrade_"

    // 实现类名
    const val CHANNEL_IMPL_CLASS = "com.calvero.client.inner.ChannelImpl"
    /**
     * The {0} placeholders are filled by SdkLoader with MessageFormat.format. For example, "xyz"
     * gives com.calvero.client.xyz.inner.ChannelImpl.
     */
    const val CHANNEL_IMPL_PATTERN = "com.calvero.client.{0}.inner.ChannelImpl"
    const val DATA_AGENT_CLASS = "com.calvero.client.data.DataAgent"
    /**
     * Filled the same way as CHANNEL_IMPL_PATTERN: a data channel "abc" gives
     * com.calvero.client.data.abc.DataAgent.
     */
    const val DATA_AGENT_PATTERN = "com.calvero.client.data.{0}.DataAgent"
    const val FUN_CHANNEL_PATTERN = "com.calvero.client.fun.{0}.inner.ChannelImpl"
    const val GME_CHAT_PATTERN = "com.calvero.client.{0}.inner.GmeChatService"
    const val NET_TOOL_MANAGER = "com.calvero.client.nettool.NetToolManager"
    const val TPNS_SERVICE = "com.calvero.client.tpns.TpnsService"
    const val ADS_CHANNEL_PATTERN = "com.calvero.client.ads.{0}.AdsChannelIml"

    // 文件名
    const val CHANNEL_DIR = "calvero-channel"
    const val DATA_DIR = "calvero-data"
    const val CONFIG_FILE = "calvero_config.properties"
    /**
     * SdkLoader also reads this as a preference key whose value names a dex file in CALVERO_DIR.
     */
    const val DATA_KEY = "data"
    /**
     * Preference keys whose stored value names a file inside CALVERO_DIR to load.
     */
    const val CHANNEL_KEY = "channel"
    const val FUN_CHANNEL_KEY = "fun_channel"
    const val DATA_VERSION_KEY = "data_version"
    const val ADMOB = "admob"
    const val GLOBAL = "global"

    const val HREF_URL_KEY = "hrefUrl"
    const val CUSTOM_PARAMS_KEY = "customParams"
}
