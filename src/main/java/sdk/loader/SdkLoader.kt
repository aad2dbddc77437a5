/*
 * Finds and creates the SDK's implementations by class name at startup: main channels, fun
 * channels, data monitors, and chat, push and ads services. init must run before any getter. It
 * clears the old optimized-dex directory when needed, loads config, then fills the shared lists,
 * maps and service fields in a fixed order. Each lookup goes through createInstance, which uses
 * either a DexClassLoader over a file named by a stored preference or this object's own class
 * loader. A missing class is logged and skipped.
 */
package sdk.loader

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.IAds
import com.calvero.client.api.IChat
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.StringUtil
import com.calvero.client.inner.DataMonitor
import com.calvero.client.inner.ITPNS
import com.calvero.client.inner.SdkChannel
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtLog
import app.config.ChannelUtils
import app.config.ConfigProperties
import app.config.FileStore
import dalvik.system.DexClassLoader
import java.io.File
import java.text.MessageFormat

object SdkLoader {

    /**
     * channels keeps the main channels in load order, with no two sharing a channelName;
     * channelMap keys fun channels by their configured name.
     */
    private val channels = mutableListOf<SdkChannel>()
    private val dataMonitors = mutableListOf<DataMonitor>()
    private val channelMap = mutableMapOf<String, SdkChannel>()
    private val dataMonitorMap = mutableMapOf<String, DataMonitor>()

    private var chatService:IChat?=null//gme聊天
    private var tpnsService:ITPNS?=null//TPNS
    private var adsService:IAds?=null//广告

    private var currentChannel: String? = null

    /**
     * Matches on channelName rather than identity, because every load creates a fresh instance.
     */
    private fun containsChannel(channel: SdkChannel): Boolean {
        if (channels.isNotEmpty()) {
            for (existChannel in channels) {
                if (StringUtil.equals(existChannel.channelName, channel.channelName)) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * The file name comes from a stored preference and is resolved inside the app-private
     * CALVERO_DIR; the path goes on as-is, with OPT_DIR as the optimized output directory.
     */
    private fun loadImplJar(context: Context, loadChannel: String?): DexClassLoader {
        val implPath = context.getDir(SdkConst.CALVERO_DIR, Context.MODE_PRIVATE)
        val jar = File(implPath, loadChannel)
        val optPath = context.getDir(SdkConst.OPT_DIR, Context.MODE_PRIVATE)
        val dexPath = jar.absolutePath
        val optPat = optPath.absolutePath
        return createDexLoader(context, dexPath, optPat)
    }

    private fun resolveClassLoader(context: Context): ClassLoader? {
        return createLoaderForType(context, SdkConst.CHANNEL_KEY) ?: SdkLoader::class.java.classLoader
    }

    // 按类型读取已保存的包名，存在时从私有目录加载对应的 dex
    private fun createLoaderForType(context: Context, type: String): DexClassLoader? {
        // A stored value is used only when it differs from the empty string, and it is also kept
        // in currentChannel. Any other type, or no stored value, returns null, and callers then
        // fall back to this object's class loader.
        if (SdkConst.CHANNEL_KEY == type &&
            ""!=FileStore.getPreferenceString(context, SdkConst.CHANNEL_KEY)){
            val channel = FileStore.getPreferenceString(context, SdkConst.CHANNEL_KEY)
            currentChannel = channel
            return loadImplJar(context, channel)
        }
        if (SdkConst.DATA_KEY == type &&
            ""!=FileStore.getPreferenceString(context, SdkConst.DATA_KEY)){
            val channel = FileStore.getPreferenceString(context, SdkConst.DATA_KEY)
            currentChannel = channel
            return loadImplJar(context, channel)
        }
        if (SdkConst.FUN_CHANNEL_KEY == type &&
            ""!=FileStore.getPreferenceString(context, SdkConst.FUN_CHANNEL_KEY)){
            val channel = FileStore.getPreferenceString(context, SdkConst.FUN_CHANNEL_KEY)
            currentChannel = channel
            return loadImplJar(context, channel)
        }
        return null
    }


    /**
     * For each name, the pattern class is tried first. If it is absent, the generic
     * CHANNEL_IMPL_CLASS is kept only when its channelName equals that name, so the one generic
     * class serves at most the channel it reports.
     */
    private fun loadChannels(context: Context) {
        val loader: ClassLoader? = resolveClassLoader(context)
        NtLog.info("lc|", true)
        ChannelUtils.getChannelsWithMain().forEach {
            NtLog.info("p|", true)
            var channel: SdkChannel? = createInstance(
                loader,
                MessageFormat.format(SdkConst.CHANNEL_IMPL_PATTERN, it),
                SdkChannel::class.java
            )
            if (channel == null) {
                NtLog.info("p| NO|Func|C", true)
                val temp =
                    createInstance(loader, SdkConst.CHANNEL_IMPL_CLASS, SdkChannel::class.java)
                if (temp != null && StringUtil.equals(temp.channelName, it)) {
                    NtLog.debug("find channel class", SdkConst.CHANNEL_IMPL_CLASS)
                    channel = temp
                }
            }

            if (channel != null) {
                if (!containsChannel(channel)) {
                    channels.add(channel)
                }
            }


        }
        // When no channel was created, PlatInfo.channelName is taken from
        // ChannelUtils.getChannelName() instead.
        if (channels.isEmpty()) {
            NtLog.info("succ|")
            PlatInfo.channelName = ChannelUtils.getChannelName()
            NtLog.info("lc|",PlatInfo.channelName)
        }else{
            NtLog.info("fail|")
        }

    }

    /**
     * A null loader, a class that is not assignable to type, a missing class or a failing
     * no-argument constructor all give null. A missing class is logged as a warning and other
     * failures as errors, so callers only need a null check.
     */
    private fun <T> createInstance(loader: ClassLoader?, className: String, type: Class<T>): T? {
        var instance: T? = null
        try {
            val clz = loader?.loadClass(className)?.takeIf { type.isAssignableFrom(it) }
            instance = clz?.newInstance() as? T
        } catch (e: ClassNotFoundException) {
            NtLog.warn("no clz ", className)
        } catch (e: Exception) {
            NtLog.error("can not create instance for class $className", e)
        }
        return instance
    }

    /**
     * The monitors come from the DATA_KEY dex when that key is set. Only the instances actually
     * created are stored, and each goes into both the list and the map under its data channel
     * name.
     */
    private fun loadDataMonitors(context: Context) {
        val loader: ClassLoader? = createLoaderForType(context, SdkConst.DATA_KEY)
            ?: SdkLoader::class.java.classLoader
        ChannelUtils.dataChannels.forEach {
            val dataMonitor: DataMonitor? = createInstance(
                loader,
                MessageFormat.format(SdkConst.DATA_AGENT_PATTERN, it),
                DataMonitor::class.java
            )
            if (dataMonitor != null) {
                dataMonitors.add(dataMonitor)
                dataMonitorMap[it] = dataMonitor
            }
        }
        NtLog.debug("*************find data class " + SdkConst.DATA_AGENT_CLASS)

    }

    /**
     * The parent is this object's class loader, so under parent-first delegation its classes win
     * over same-named classes in the dex. Setting the opt flag makes the next init wipe OPT_DIR.
     */
    private fun createDexLoader(context: Context, dexPath: String, optPat: String): DexClassLoader {
        val loader = DexClassLoader(dexPath, optPat, null, SdkLoader::class.java.classLoader)
        NtLog.info("load apk from " + dexPath)
        FileStore.saveOptFlag(context, true)
        return loader
    }

    /**
     * When the ChannelName value is "onestore", a "website" fun channel is also tried, and it
     * replaces any entry already stored under that name.
     */
    private fun loadFunChannels() {
        val loader: ClassLoader? = SdkLoader::class.java.classLoader
        ChannelUtils.getFunChannels().forEach {
            val channel = createInstance(
                loader,
                MessageFormat.format(SdkConst.FUN_CHANNEL_PATTERN, it),
                SdkChannel::class.java
            )
            if (channel != null) {
                channelMap[it] = channel
            }
        }
        if ("onestore" == PlatInfo.getValue("ChannelName")) {
            val channel = createInstance(
                loader,
                MessageFormat.format(SdkConst.FUN_CHANNEL_PATTERN, "website"),
                SdkChannel::class.java
            )
            if (channel != null) {
                channelMap["website"] = channel
            }
        }
    }
    /**
     * Each service is looked up once, and its field stays null if the class is absent. An empty
     * ads channel falls back to "admob".
     */
    private fun loadServices(){
        val loader: ClassLoader? = SdkLoader::class.java.classLoader
        this.chatService = createInstance(loader,MessageFormat.format(SdkConst.GME_CHAT_PATTERN, ChannelUtils.DefaultScope),IChat::class.java)
        this.tpnsService = createInstance(loader,SdkConst.TPNS_SERVICE, ITPNS::class.java)

        val adsChannel = ChannelUtils.AdsChannel
        // An empty ads channel defaults to admob, which gives
        // com.calvero.client.ads.admob.AdsChannelIml.
        adsService = createInstance(loader,MessageFormat.format(SdkConst.ADS_CHANNEL_PATTERN,if (adsChannel.isEmpty())
        {"admob"}
        else{adsChannel}),IAds::class.java)
    }


    fun getAdsService(): IAds? {
        return adsService
    }

    fun getChatService(): IChat? {
        return chatService
    }

    /**
     * These getters return the live collections, so a change made by one caller is seen by every
     * later caller.
     */
    fun getDataMonitors(): MutableList<DataMonitor> {
        return dataMonitors
    }

    fun getDataMonitorMap(): MutableMap<String, DataMonitor> {
        return dataMonitorMap
    }

    fun getChannelMap(): MutableMap<String, SdkChannel> {
        return channelMap
    }

    fun getChannels(): MutableList<SdkChannel> {
        return channels
    }

    fun getTpnsService(): ITPNS? {
        return tpnsService
    }

    /**
     * The opt directory is removed before this run creates any new loader, and createDexLoader
     * sets the flag again. loadConfig runs before the loading steps, which read PlatInfo and
     * ChannelUtils values.
     */
    fun init(context: Context) {
        NtLog.info(LogFileUtils.getLineInfo("sf") + "LD|", true)
        if (FileStore.getOptFlag(context)) {
            val optPath = context.getDir(SdkConst.OPT_DIR, Context.MODE_PRIVATE)
            FileUtil.deleteDir(optPath)
            FileStore.saveOptFlag(context, false)
        }
        SdkLoader.loadConfig(context)
        SdkLoader.loadChannels(context)
        SdkLoader.loadFunChannels()
        SdkLoader.loadDataMonitors(context)
        SdkLoader.loadServices()
    }

    /**
     * An empty PlatInfo.appId after loading the assets is only logged, and init continues either
     * way.
     */
    private fun loadConfig(context: Context) {
        NtLog.info("lcfg|b|", false)
        ConfigProperties.loadConfigFromAssets(context)
        if (TextUtils.isEmpty(PlatInfo.appId)) {
            NtLog.info("lcfg|fail|", true)
        } else {
            NtLog.info("lcfg|succ|", true)
        }
    }

}
