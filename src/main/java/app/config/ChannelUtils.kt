/*
 * Reads channel and plan settings from PlatInfo and PlatUtil and splits them into string lists.
 * ChannelName and PlanId may hold a main entry and a comma list joined by ";", as in "main;a,b".
 * The part before ";" is the main value and the part after it is the list, while a value without
 * ";" counts as one entry. Fun channels form a comma list that gates lookups into the SdkLoader
 * channel map. getPlanId pairs a channel with the plan id at the same list index.
 */
package app.config

import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.client.inner.SdkChannel
import platform.PlatUtil
import sdk.loader.SdkLoader

object ChannelUtils {
    @JvmStatic
    val AdsChannel: String
        get() = PlatInfo.getValue("AdsChannel")

    val dataChannels: List<String>
        get() {
            val channel = PlatUtil.getDataChannels()
            if (channel.isNotEmpty()) {
                // Empty items are dropped, so "a,,b" gives [a, b].
                return channel.split(itemSeparator).filter{it.isNotEmpty()}
            }
            return listOf()
        }

    val sdkChannels: List<SdkChannel>
        get() = SdkLoader.getChannelMap().values.toList()

    fun getFunChannels(): List<String> {
        val res = PlatInfo.funChannels
        if (res.isNotEmpty()) {
            return res.split(itemSeparator).filter{it.isNotEmpty()}
        }
        return listOf()
    }

    fun getChannels(): List<String> {
        val res = PlatInfo.getValue("ChannelName")
        // Empty parts are filtered first, so "main;a,b" yields [a, b], while "main;" has one part
        // left and returns the whole raw string ["main;"].
        val mutableList = res.split(mergeSeparator).filter{it.isNotEmpty()}
        if (mutableList.size >= 2)
            return mutableList[1].split(itemSeparator).filter{it.isNotEmpty()}
        else
            return listOf(res)
    }

    fun getPlanIds(): List<String> {
        val res = PlatInfo.getValue("PlanId")
        val mutableList = res.split(mergeSeparator).filter{it.isNotEmpty()}
        if (mutableList.size >= 2)
            return mutableList[1].split(itemSeparator).filter{it.isNotEmpty()}
        else
            return listOf(res)
    }

    fun getChannelsWithMain(): List<String> {
        // The main channel goes to the front only when the list lacks it, so "main;a,b" gives
        // [main, a, b] and no duplicates appear.
        val mutableList = getChannels().toMutableList()
        val channelName = getChannelName()
        if (!mutableList.contains(channelName)) {
            mutableList.add(0, channelName)
        }
        return mutableList
    }

    val DefaultScope = "global"

    // First ";"-separated part when the value has at least two parts, else the whole value
    fun getChannelName(): String {
        val res = PlatInfo.getValue("ChannelName")
        // Unlike getChannels, leading empty parts are kept, so ";a,b" gives an empty name.
        // Trailing empties are dropped, so "main;" returns the whole "main;".
        val parts = res.split(Regex(mergeSeparator)).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (parts.size >= 2) parts[0] else res
    }

    fun getDataMonitor(appId:String?): DataMonitor? {
        return SdkLoader.getDataMonitorMap()[appId]
    }

    fun getSdkChannel(funchannelId: String): SdkChannel? {
        // Returns null for an id missing from the fun channel list, even if the SdkLoader map
        // holds it.
        return if (isFunChannel(funchannelId)) SdkLoader.getChannelMap()[funchannelId] else null
    }

    fun getMainChannel(): String {
        return PlatInfo.getValue("ChannelName")
    }

    //获取第一个属性值
    fun getMainPlanId(): String {
        val res = PlatInfo.getValue("PlanId")
        val mutableList = res.split(mergeSeparator).filter{it.isNotEmpty()}
        // Empty parts are filtered out, so ";p1" gives "p1". An empty value leaves no parts and
        // falls back to the raw value.
        return mutableList.getOrNull(0) ?: res
    }


    fun getPlanIdsWithMain(): List<String> {
        val mutableList = getPlanIds().toMutableList()
        // Same front-insertion rule as getChannelsWithMain, applied to plan ids.
        val mainPlanId = getMainPlanId()
        if (!mutableList.contains(mainPlanId)) {
            mutableList.add(0, mainPlanId)
        }
        return mutableList
    }

    fun isMainChannel(channelId: String): Boolean {
        return channelId == getChannelName()
    }

    fun isGuestAndInherit(): Boolean {
        val funChannels = getFunChannels()
        // True only for a list of exactly two entries that includes both "guest" and "inherit".
        return funChannels.size == 2 && funChannels.contains("guest") && funChannels.contains("inherit")
    }

    fun isFunChannel(channelId: String): Boolean {
        return getFunChannels().contains(channelId)
    }

    fun isSingleFunPackage():Boolean{
        return getFunChannels().size == 1
    }

    fun hasFunChannel(string:String?):Boolean{
        // Membership is tested against the ChannelName list from getChannels, so a null argument
        // gives false.
        return getChannels().contains(string)
    }

    fun getThirdChannels(): List<String> {
       return listOf("facebook", "never","googlegame", "google", "taptap")
    }

    fun getPlanId(string: String?): String {
        // indexOf gives -1 for an unknown channel, and getOrElse then returns "". With "main;a,b"
        // and "p0;x,y", channel "b" gives "y".
        return getPlanIds().getOrElse(getChannels().indexOf(string)) { "" }
    }

    private const val itemSeparator = ","

    private const val mergeSeparator = ";"
}
