/*
 * Calls NetworkClient.request against a JDK HttpServer on a free local port, set as the base URL
 * through CALVERO.instance.setConfigProperties. The handler records each request body and answers
 * by path: "/ok" with code 0 and a result, "/plain" with no code, and any other path with code
 * 10012 and a reason. The call helper pumps the main looper for up to 10 seconds so a callback
 * posted there can run.
 */
package com.calvero.common.network

import android.os.Looper
import com.calvero.client.api.CALVERO
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/**
 * The platform client against a local server: the base URL setting, the form body and the
 * envelope rules (code 0 or absent is success with "result", any other code a failure).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    private lateinit var server: HttpServer
    private val bodies = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 picks a free port, which is read back when the base URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            bodies += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = when (exchange.requestURI.path) {
                "/ok" -> """{"code":0,"result":{"token":"t1"}}"""
                "/plain" -> """{"token":"t2"}"""
                else -> """{"code":10012,"reason":"no role"}"""
            }.toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        CALVERO.instance.setConfigProperties(
            """{"${NetworkClient.BASE_URL_KEY}":"http://127.0.0.1:${server.address.port}/"}"""
        )
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun call(path: String): ApiResult<JSONObject> {
        var result: ApiResult<JSONObject>? = null
        NetworkClient.request(RuntimeEnvironment.getApplication(), path, mapOf("uid" to 7, "name" to "a b")) {
            result = it
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Throws NullPointerException if no result arrived within 10 seconds.
        return result!!
    }

    @Test
    fun successFailureAndFormBody() {
        assertEquals("t1", (call("ok") as ApiResult.Success).data.getString("token"))
        // The form body is URL-encoded, with the space in "a b" sent as "+".
        assertEquals("uid=7&name=a+b", bodies.last())
        // Both "ok" and "/plain" reach their handlers, so a leading slash after the base URL's
        // trailing slash is accepted.
        assertEquals("t2", (call("/plain") as ApiResult.Success).data.getString("token"))
        val failure = call("missing") as ApiResult.Failure
        assertEquals(10012, failure.errorCode)
        assertEquals("no role", failure.reason)
    }

    @Test
    fun unreachableServerIsAClientFailure() {
        // Stopping the server first makes the connection fail, which the client reports as a
        // Failure with -1000 rather than an exception.
        server.stop(0)
        val failure = call("ok")
        assertTrue(failure is ApiResult.Failure && failure.errorCode == -1000)
    }
}
