/*
 * Converts the game's own role and share entities into the channel SDK's bean types and maps share
 * platform and share type names to integer codes. It also fetches the channel switch settings and
 * forwards purchase events to data monitors. getSwitchInfo requests the switch data asynchronously
 * and passes a successful JSON result to parseSwitchInfo, which stores a SwitchInfo through
 * PrefsObjectStore. Both purchase loggers look up monitors through ChannelUtils. IapManager calls
 * logStartPurchase once a platform order is created and logHeroPurchase when the channel reports a
 * successful payment.
 */
package com.calvero.client.hero.inner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.config.ChannelUtils
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.client.core.service.CommonService
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.PrefsObjectStore
import sdk.config.SwitchParser
import org.json.JSONObject
import platform.PlatConstants

object HeroUtil {

    private const val TAG = "[ChannelImpl][HeroUtil]"
    var KEY_PROTOCOL_AGREE = "heroProtocol"

    /**
     * 解析开关信息
     */
    fun parseSwitchInfo(context: Context, data: JSONObject?) {
        // A new SwitchInfo is built on every call, so the save below replaces the stored object
        // rather than merging with it, and a map that parses to null leaves that field as the new
        // object sets it.
        val switchInfo = SwitchInfo()
        try {
            // A missing "switchInfoList" key makes getJSONObject throw, so the catch below runs
            // and nothing is saved; a null data passes a null json on to the parser.
            val json = data?.getJSONObject("switchInfoList")
            // A field is replaced only when the parser returns a non-null map.
            SwitchParser.parseBooleanMap(json, 1, "isOpenNetMonitor")?.let {
                switchInfo.loginSwitches = it
            }
            SwitchParser.parseBooleanMap(json, 2, "isOpenGift")?.let {
                switchInfo.payChannelSwitches = it
            }
            // The save is reached only when both parses finish without throwing.
            PrefsObjectStore.saveObject(context,switchInfo,"ntSwitchInfo", "sdkConfigParams")
        } catch (e: Exception) {
            // Errors are only printed, and the caller gets no signal that parsing or saving
            // failed.
            e.printStackTrace()
        }
    }

    /**
     * 转换RoleInfo
     */
    fun getHeroRoleInfo(roleInfo: com.calvero.client.api.entity.RoleInfo?, extra: String?): com.herosdk.bean.RoleInfo? {
        // Null input returns null without building a bean.
        if (roleInfo == null) {
            Logger.error(TAG, "The role info can't be null!")
            return null
        }
        // Every field is copied inside one try, so an exception stops the copying but the partly
        // filled bean is still returned at the end.
        val heroRoleInfo = com.herosdk.bean.RoleInfo()
        try {
            heroRoleInfo.setRoleId(roleInfo.getRoleId())
            heroRoleInfo.setRoleName(roleInfo.getRoleName())
            heroRoleInfo.setServerId(roleInfo.getServerId())
            heroRoleInfo.setServerName(roleInfo.getServerName())
            heroRoleInfo.setRoleLevel(roleInfo.getRoleLevel())

            val vipLevel = roleInfo.getRoleVipLevel()
            // Optional text fields are set only when non-empty; otherwise the bean keeps whatever
            // value it starts with.
            if (!TextUtils.isEmpty(vipLevel)) {
                heroRoleInfo.setVipLevel(vipLevel)
            }

            val partyName = roleInfo.getPartyName()
            if (!TextUtils.isEmpty(partyName)) {
                heroRoleInfo.setPartyName(partyName)
            }
            val createTime = roleInfo.getRoleCreateTime()
            if (!TextUtils.isEmpty(createTime)) {
                heroRoleInfo.setRoleCreateTime(createTime)
            }


            val rawBalance = roleInfo.getBalance()
            if (!rawBalance.isNullOrEmpty()) {
                // A decimal balance such as "12.5" is cut to its whole part; other text throws and
                // skips every later field.
                heroRoleInfo.setBalanceLevelOne(rawBalance.toDouble().toLong())
            }

            // Parsed the same way as the first balance; a failure here leaves sum pay, gender and
            // all ext fields unset.
            val rawBalance2 = roleInfo.getBalanceTwo()
            if (!rawBalance2.isNullOrEmpty()) {
                heroRoleInfo.setBalanceLevelTwo(rawBalance2.toDouble().toLong())
            }

            // Rounds half up before narrowing to Int, so 99.5 gives 100 and 99.4 gives 99.
            heroRoleInfo.setSumPay(Math.round(roleInfo.getSumPay()).toInt())

            //自定义角色信息
            val gender = roleInfo.getGender()
            if (!TextUtils.isEmpty(gender)) {
                heroRoleInfo.setRoleGender(gender)
            }

            val ext = roleInfo.getExt()
            if (!ext.isNullOrEmpty()) {
                // ext must be JSON object text; anything else throws here, and none of the ext
                // fields below are set.
                val extObj = JSONObject(ext)
                heroRoleInfo.setPartyId(JsonUtils.optString(extObj, "partyId"))
                heroRoleInfo.setRolePower(JsonUtils.optString(extObj, "rolePower"))
                heroRoleInfo.setPartyRoleId(JsonUtils.optString(extObj, "partyRoleId"))
                heroRoleInfo.setPartyRoleName(JsonUtils.optString(extObj, "partyRoleName"))
                heroRoleInfo.setProfessionId(JsonUtils.optString(extObj, "professionId"))
                heroRoleInfo.setProfession(JsonUtils.optString(extObj, "profession"))
                heroRoleInfo.setFriendList(JsonUtils.optString(extObj, "friendList"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return heroRoleInfo
    }

    /**
     * 转换ShareInfo
     */
    fun getHeroShareInfo(activity: Activity, shareInfo: com.calvero.client.api.entity.ShareInfo?): com.herosdk.bean.ShareInfo? {
        // Null input returns null, and no bean is built.
        if (shareInfo == null) return null
        val heroShareInfo = com.herosdk.bean.ShareInfo()
        heroShareInfo.setType(getShareType(shareInfo.shareType))
        heroShareInfo.setImagePath(shareInfo.sharePicturePath)
        heroShareInfo.setTitle(shareInfo.shareTitle)
        heroShareInfo.setText(shareInfo.shareContent)
        heroShareInfo.setUrl(shareInfo.shareLinkUrl)
        // The app name is read from the activity rather than from shareInfo.
        heroShareInfo.setAppName(ApkUtils.getAppName(activity))
        return heroShareInfo
    }

    /**
     * 分享平台
     */
    fun getSharePlatform(platform: String?): Int {
        // Names are compared ignoring case, so "wechat" gives 20003; null or "" gives 0, and an
        // unlisted name such as "Line" gives 20000.
        return if (TextUtils.isEmpty(platform)) {
            0
        } else if (platform.equals("QQ", ignoreCase = true)) {
            20001
        } else if (platform.equals("QQZone", ignoreCase = true)) {
            20002
        } else if (platform.equals("WeChat", ignoreCase = true)) {
            20003
        } else if (platform.equals("WeChatMoments", ignoreCase = true)) {
            20004
        } else if (platform.equals("Sina", ignoreCase = true)) {
            20005
        } else {
            20000
        }
    }

    /**
     * Starts at 1; "shareImage" gives 2, "shareText" gives 3, and empty or any other text stays 1,
     * with case ignored.
     */
    fun getShareType(type: String?): Int {
        var shareType = 1
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("shareImage", ignoreCase = true)) {
                shareType = 2
            } else if (type.equals("shareText", ignoreCase = true)) {
                shareType = 3
            }
        }
        return shareType
    }

    /**
     * 上传支付信息
     */
    fun logHeroPurchase(info: PayInfo?) {
        // Only the two data channels named in the check receive onPayFinish; any other configured
        // channel, or one with no monitor, is skipped.
        for (dataChannel in ChannelUtils.dataChannels) {
            if ("talkingdata" == dataChannel || "bdc" == dataChannel) {
                val monitor = ChannelUtils.getDataMonitor(dataChannel)
                monitor?.onPayFinish(info)
            }
        }
    }

    fun logStartPurchase(info: PayInfo?) {
        // A null info returns early, and only the "bdc" monitor is told about the charge request.
        if (info == null) return
        val monitor = ChannelUtils.getDataMonitor("bdc")
        monitor?.onChargeRequest(info)
    }

    /**
     * 获取渠道开关配置
     */
    fun getSwitchInfo(context: Context) {
        // The request is asynchronous; parseSwitchInfo runs only when a Success result arrives in
        // this callback.
        CommonService().getSwitchInfo(
                context,
                PlatConstants.getDefaultSdkIds()
        ) { result ->
            if (result is ApiResult.Success<*>) {
                val jsonObject = result.data as JSONObject
                HeroUtil.parseSwitchInfo(context, jsonObject)
            } else if (result is ApiResult.Failure) {
            }
        }

    }
}
