/*
 * Callback pair for an IP lookup, which yields either a possibly null address or a failure signal.
 */
package callback

interface IpCallback {
    fun onGetIp(ip: String?)
    fun onGetIpFailure()
}
