package com.calvero.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the example game under Robolectric (the host) against the server stand-in on the port of
 * the config's ServerBaseUrl: start, protocol, init, login. Start it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    @Test
    fun run() {
        val server = ExampleHost.startServer(18080)
        try {
            ExampleHost.installHmsCore()
            val activity = ExampleHost.startGame().get()
            ExampleHost.waitFor { activity.events.any { it.startsWith("onInit") } }

            com.calvero.client.api.CALVERO.instance.login(activity, null)
            ExampleHost.idle()
            ExampleHost.returnStartedScreen(activity)
            ExampleHost.waitFor { activity.events.any { it.startsWith("onLogin") } }
        } finally {
            server.stop()
        }
    }
}
