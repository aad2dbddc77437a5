/*
 * Holds the content and target of a share action: the sharing user and role, the channel, and the
 * link, text, picture and video to send. The companion's parseJson fills every field from a
 * JSONObject. Most fields are public nullable properties that default to an empty string. The two
 * video fields are private, and their getters never return null.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
 * 分享信息
 */
class ShareInfo {

    /**
     * These public properties accept null from callers or from parseJson, so readers must handle
     * null as well as empty.
     */
    var uid: String? = ""
    var roleId: String? = ""
    var shareChannel: String? = ""
    var shareLinkUrl: String? = ""
    var shareTitle: String? = ""
    var shareCaption: String? = ""
    var shareContent: String? = ""
    var sharePictureUrl: String? = ""
    var sharePicturePath: String? = ""
    /**
     * Stored as nullable but exposed through getShareVideoUrl, which turns null into "", unlike
     * the public fields above.
     */
    private var shareVideoUrl: String? = ""
    private var shareVideoPath: String? = ""
    var shareType: String? = ""
    var ext: String? = ""

    // 为空时返回空字符串
    fun getShareVideoUrl(): String {
        return shareVideoUrl ?: ""
    }

    /**
     * Null is stored as given; the fallback to "" happens only when the value is read.
     */
    fun setShareVideoUrl(shareVideoUrl: String?) {
        this.shareVideoUrl = shareVideoUrl
    }

    // 为空时返回空字符串
    fun getShareVideoPath(): String {
        return shareVideoPath ?: ""
    }

    fun setShareVideoPath(shareVideoPath: String?) {
        this.shareVideoPath = shareVideoPath
    }

    /**
     * Reads the private video fields directly, so a null video URL or path prints as null here
     * while its getter returns an empty string.
     */
    override fun toString(): String {
        return "ShareInfo [uid=" + uid + ", roleId=" + roleId + ", shareChannel=" + shareChannel + ", shareLinkUrl=" + shareLinkUrl + ", shareTitle=" + shareTitle +
                ", shareCaption=" + shareCaption + ", shareContent=" + shareContent + ", sharePictureUrl=" + sharePictureUrl + ", sharePicturePath=" + sharePicturePath +
                ", shareType=" + shareType + ", ext=" + ext + "+, shareVideoUrl=" + shareVideoUrl + ", shareVideoPath=" + shareVideoPath + "]"
    }

    companion object {
        fun parseJson(jsonObj: JSONObject): ShareInfo {
            val shareInfo = ShareInfo()
            shareInfo.uid = JSONUtils.getString(jsonObj, "uid")
            shareInfo.roleId = JSONUtils.getString(jsonObj, "roleId")
            shareInfo.shareChannel = JSONUtils.getString(jsonObj, "shareChannel")
            shareInfo.shareLinkUrl = JSONUtils.getString(jsonObj, "shareLinkUrl")
            shareInfo.shareTitle = JSONUtils.getString(jsonObj, "shareTitle")
            shareInfo.shareCaption = JSONUtils.getString(jsonObj, "shareCaption")
            shareInfo.shareContent = JSONUtils.getString(jsonObj, "shareContent")
            shareInfo.sharePictureUrl = JSONUtils.getString(jsonObj, "sharePictureUrl")
            shareInfo.sharePicturePath = JSONUtils.getString(jsonObj, "sharePicturePath")
            // The companion sets the private fields directly, bypassing the setters, which store
            // values unchanged anyway.
            shareInfo.shareVideoUrl = JSONUtils.getString(jsonObj, "shareVideoUrl")
            shareInfo.shareVideoPath = JSONUtils.getString(jsonObj, "shareVideoPath")
            shareInfo.shareType = JSONUtils.getString(jsonObj, "shareType")
            shareInfo.ext = JSONUtils.getString(jsonObj, "ext")
            return shareInfo
        }

    }

}
