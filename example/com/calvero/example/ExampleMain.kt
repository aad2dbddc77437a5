package com.calvero.example

import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.PayInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the example game under Robolectric (the host) against the server stand-in on the port of
 * the config's ServerBaseUrl: start, protocol, init, login, token check, pay
 * (unpaid), account switch, logout, pay (refused), exit. Start it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    /** The game buys gold; the cashier answers unpaid unless a test set the purchase paid. */
    private fun pay(game: ExampleGameActivity, gameTradeNo: String) {
        ExampleHost.later()
        val payInfo = PayInfo().apply { setProductId("gold.60"); setGameTradeNo(gameTradeNo); productUnitPrice = 0.99 }
        CALVERO.instance.pay(game, payInfo, game.payCallBack)
        ExampleHost.waitFor { ExampleHost.returnStartedScreen(game) || game.events.last().startsWith("onPay") }
        ExampleHost.waitFor { game.events.last().startsWith("onPay") }
    }

    @Test
    fun run() {
        val server = ExampleHost.startServer(18080)
        try {
            val game = ExampleHost.startLoggedIn()
            val sdk = CALVERO.instance
            sdk.checkTokenValid(game, game.generic("checkTokenValid"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid") }
            pay(game, "order-1")
            sdk.switchAccount(game, null)
            ExampleHost.waitFor { game.events.last().startsWith("onLogin") }
            sdk.logout(game, null)
            ExampleHost.idle()
            sdk.checkTokenValid(game, game.generic("checkTokenValid after logout"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid after") }
            pay(game, "order-2")
            sdk.exit(game, null)
        } finally {
            server.stop()
        }
    }
}
