/*
 * Collects chat connection settings through chained setters that each return this: socket host and
 * port, HTTP host and port, an interval and an array of accepted ints. Both hosts live in private
 * backing fields read through explicit getters.
 */
package com.calvero.client.api.entity

class ChatConfigInfo {
    /**
     * accepts is lateinit, so calling this before setAccepts throws
     * UninitializedPropertyAccessException.
     */
    fun getAccepts(): IntArray {
        return accepts
    }

    /**
     * Stores the vararg array itself; calling with no values stores an empty array.
     */
    fun setAccepts(vararg accepts: Int): ChatConfigInfo {
        this.accepts = accepts
        return this
    }

    var httpPort = 0
        private set

    fun getHttpHost(): String? {
        return _httpHost
    }

    fun setHttpHost(httpHost: String?, httpPort: Int): ChatConfigInfo {
        _httpHost = httpHost
        this.httpPort = httpPort
        return this
    }

    fun setHttpPort(httpPort: Int): ChatConfigInfo {
        this.httpPort = httpPort
        return this
    }

    var interval = 0
        private set

    fun setInterval(interval: Int): ChatConfigInfo {
        this.interval = interval
        return this
    }

    fun getServerHost(): String? {
        return _serverHost
    }

    fun setServerHost(serverHost: String?): ChatConfigInfo {
        _serverHost = serverHost
        return this
    }

    var serverPort = 0

    /**
     * Writes the same host field as setServerHost, so whichever of the two runs last wins.
     */
    fun setSocketHost(serverHost: String?, serverPort: Int): ChatConfigInfo {
        _serverHost = serverHost
        this.serverPort = serverPort
        return this
    }

    private lateinit var accepts: IntArray
    private var _serverHost: String? = null
    private var _httpHost: String? = null
}
