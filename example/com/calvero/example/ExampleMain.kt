package com.calvero.example

import com.calvero.client.api.CALVERO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the example game under Robolectric (the host) against the server stand-in on the port of
 * the config's ServerBaseUrl: start, protocol, init, login, token check, account switch, logout, exit. Start it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    @Test
    fun run() {
        val server = ExampleHost.startServer(18080)
        try {
            val game = ExampleHost.startLoggedIn()
            val sdk = CALVERO.instance
            sdk.checkTokenValid(game, game.generic("checkTokenValid"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid") }
            sdk.switchAccount(game, null)
            ExampleHost.waitFor { game.events.last().startsWith("onLogin") }
            sdk.logout(game, null)
            ExampleHost.idle()
            sdk.checkTokenValid(game, game.generic("checkTokenValid after logout"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid after") }
            sdk.exit(game, null)
        } finally {
            server.stop()
        }
    }
}
