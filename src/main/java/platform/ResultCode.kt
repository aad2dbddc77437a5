/*
 * Numeric result codes and English error messages used across the client, plus one mutable field,
 * lastErrorCode, that any caller can overwrite.
 */
package platform

object ResultCode {

    /**
     * Starts at -10, a value none of the named codes use, so it stays distinct from any listed
     * code until first assigned.
     */
    var lastErrorCode: Int = -10

    /**
     * Zero is the only success value. The positive error codes and the negative codes below are
     * kept in separate groups.
     */
    const val CODE_SUCCESS = 0

    const val ERROR_1001 = 1001
    const val ERROR_1101 = 1101
    const val ERROR_1002 = 1002
    const val ERROR_1003 = 1003
    const val ERROR_1004 = 1004
    const val ERROR_1022 = 1022
    const val ERROR_1005 = 1005
    const val ERROR_1006 = 1006
    const val ERROR_1007 = 1007
    const val ERROR_1008 = 1008
    const val ERROR_1009 = 1009
    /**
     * Negative codes span -1 to -500, and CODE_UNKNOWN_NEG_1000 sits outside that span at -1000.
     */
    const val CODE_NEG_4 = -4
    const val CODE_NEG_500 = -500
    const val CODE_NEG_408 = -408

    const val CODE_NEG_400 = -400
    const val CODE_NEG_302 = -302
    const val CODE_NEG_301 = -301
    const val CODE_NEG_300 = -300
    const val CODE_NEG_200 = -200
    const val CODE_NEG_3 = -3
    const val CODE_UNKNOWN_NEG_1000 = -1000
    const val CODE_NEG_2 = -2
    const val CODE_NEG_1 = -1

    const val ERROR_1011 = 1011
    const val ERROR_10006 = 10006
    const val ERROR_10007 = 10007
    const val ERROR_2018 = 2018
    const val ERROR_10008 = 10008
    const val ERROR_10009 = 10009
    const val ERROR_1029 = 1029
    const val ERROR_10010 = 10010
    const val ERROR_10012 = 10012
    const val ERROR_10015 = 10015
    const val ERROR_1033 = 1033
    const val ERROR_2060 = 2060
    const val ERROR_2061 = 2061
    const val ERROR_2017 = 2017
    const val ERROR_2062 = 2062
    const val ERROR_2063 = 2063
    const val ERROR_2064 = 2064
    const val ERROR_2065 = 2065
    const val ERROR_2066 = 2066
    const val ERROR_2067 = 2067
    const val ERROR_4003 = 4003
    const val ERROR_4015 = 4015
    const val ERROR_5000 = 5000
    const val ERROR_6004 = 6004
    const val ERROR_6008 = 6008
    const val ERROR_7001 = 7001

    // ───── 消息文案 ─────
    const val MSG_NETWORK_CHECK = "Please check your network!"
    const val MSG_RESPONSE_EMPTY = "The response data is empty!"
    const val MSG_CLIENT_ERROR = "Client Error!"
    const val MSG_SERVER_CONNECTION_ERROR = "Server Connection Error!"
    const val MSG_SERVER_RESPONSE_FAILURE = "Server Connection Response Failure!"
    const val MSG_RESPONSE_IO_ERROR = "Response IO Error!"

}
