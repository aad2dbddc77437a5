package model

/**
 * The platform's answer to a login (function/login/enter), as AuthService parses it.
 */
class AuthInfo {
    var appId: Int = 0
    var createTime: Long = 0
    var deviceId: String? = null
    var expireTime: Long = 0
    /** The access token the server returns under "id". */
    var id: String = ""
    var newUser: Boolean = false
    var cpUid: Long = 0
    var showName: String? = null
    var registerChannelId: String? = null
    var loginBan: Boolean = false
    var uid: Long = 0
    var refreshCode: String? = null
    var whetherUpgrade: Boolean = false

    /** The access token, written as [id]. */
    val token: String
        get() = id

    /** The platform uid, written as [uid]. */
    val longUid: Long
        get() = uid
}
