/*
 * Runs payments through CALVERO.instance.pay against the rule's server and checks the
 * space-separated events the game activity records. Most tests start a logged-in game, may change
 * the IAP client's next purchase result or a server route, then call pay, which waits for a new
 * "onPay" event and returns it. A success event holds the code, the game trade number and the
 * platform order id, in that order. The owned helper reads the IAP client's owned purchases right
 * away, so it needs the success listener to run before obtainOwnedPurchases returns.
 */
package com.calvero.client.flow

import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.core.service.OrderService
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.example.ExampleGameActivity
import com.calvero.example.ExampleHost
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.ralsatec.channel.huawei.Pay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/**
 * J8: pay from the facade through the hero channel (goods info, platform order), the framework and
 * the Huawei plug-in (IAP, cashier, verification, consumption), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    /**
     * A getter rather than a stored value, because
     * purchaseLeftUnconsumedIsVerifiedAndConsumedAtTheNextStart replaces host.server and later
     * reads must reach the new server.
     */
    private val server get() = host.server

    @Before
    fun setUp() {
        // Sets a non-zero next purchase result for every test. Tests that need a paid purchase
        // override it with 0, and unpaidPurchaseIsCancelledAndNothingIsOwned relies on this
        // default to get onPayCancel.
        Iap.getIapClient(RuntimeEnvironment.getApplication()).setNextPurchaseResult(60000)
    }

    /**
     * Returns the last event, for example "onPaySuccess 200 g-paid <orderId>", and callers split
     * it on spaces. The balance goes into virtualCurrencyBalance, where "12.5" makes the pay fail
     * with 2000.
     */
    private fun pay(game: ExampleGameActivity, tradeNo: String, balance: String? = null): String {
        ExampleHost.later()
        // Counting events first lets paid() accept only an onPay event added by this call, not one
        // left by an earlier pay in the same test.
        val before = game.events.size
        CALVERO.instance.pay(game, PayInfo().apply { setProductId("gold.60"); setGameTradeNo(tradeNo); virtualCurrencyBalance = balance }, game.payCallBack)
        val paid = { game.events.size > before && game.events.last().startsWith("onPay") }
        // The first wait ends when returnStartedScreen reports true or the pay has already
        // finished. The second wait then requires the onPay event itself, so a pay that never
        // starts a screen still passes both.
        assertTrue(ExampleHost.waitFor { ExampleHost.returnStartedScreen(game) || paid() })
        assertTrue(ExampleHost.waitFor { paid() })
        return game.events.last()
    }

    private fun owned(game: ExampleGameActivity): List<String> {
        var owned: OwnedPurchasesResult? = null
        // If the success listener has not run by the next line, owned!! throws
        // NullPointerException.
        Iap.getIapClient(game).obtainOwnedPurchases(OwnedPurchasesReq()).addOnSuccessListener { owned = it }
        return owned!!.inAppPurchaseDataList
    }

    @Test
    fun paidPurchaseReachesTheGameAndIsVerifiedAndConsumed() {
        val game = ExampleHost.startLoggedIn()
        Iap.getIapClient(game).setNextPurchaseResult(0)
        val result = pay(game, "g-paid").split(" ")
        assertEquals(listOf("onPaySuccess", "200", "g-paid"), result.take(3))
        // result[3] is the platform order id. It must exist on the server and equal the cpOrderId
        // kept by the Huawei Pay plug-in.
        assertNotNull(server.order(result[3]))
        assertEquals(result[3], Pay.mOrderInfo.cpOrderId)
        // Verification and consumption finish after the game's callback, so the test polls until
        // the server holds a verified purchase and the IAP client owns nothing.
        assertTrue(ExampleHost.waitFor { server.verifiedPurchases().isNotEmpty() && owned(game).isEmpty() })
    }

    @Test
    fun unpaidPurchaseIsCancelledAndNothingIsOwned() {
        val game = ExampleHost.startLoggedIn()
        val result = pay(game, "g-unpaid").split(" ")
        assertEquals(listOf("onPayCancel", "2100", "g-unpaid"), result.take(3))
        assertTrue(owned(game).isEmpty())
    }

    @Test
    fun orderRefusedByTheServerOrPayNotStartedFailsThePay() {
        // Every trade/create call raises ApiError 2090 until resetRoutes runs, so the game
        // receives that code.
        server.route("function/trade/create") { throw StandInServer.ApiError(2090, "goods off sale") }
        val game = ExampleHost.startLoggedIn()
        assertEquals(listOf("onPayFail", "2090", "g-refused"), pay(game, "g-refused").split(" ").take(3))
        server.resetRoutes()
        // After resetRoutes the only change is the decimal balance, which the test expects to fail
        // with 2000.
        assertEquals(listOf("onPayFail", "2000", "g-decimal"), pay(game, "g-decimal", "12.5").split(" ").take(3))
    }

    @Test
    fun secondOrderWhileTheFirstIsCreatedIsRefusedAndTheNextOneIsNot() {
        val game = ExampleHost.startLoggedIn()
        // The first pay completes before the overlapping orders below, so any refusal comes from
        // their overlap.
        pay(game, "g-first")
        ExampleHost.later()
        val codes = mutableListOf<Int>()
        // Uses a new OrderService for each call. The callback only records result.code, in the
        // order the answers arrive.
        fun order() = OrderService().createOrder(6, "huawei", game, 0, 0, PayInfo().apply { setProductId("gold.60") }, { _, result -> codes.add(result.code) }, null, "")
        order()
        // The second call starts before the first answers. The expected list [2070, 0, 0] means
        // its refusal arrives before the first order's success.
        order()
        assertTrue(ExampleHost.waitFor { codes.size == 2 })
        // Started only after both answers, so it is accepted, which shows the refusal ends once
        // the first order completes.
        order()
        assertTrue(ExampleHost.waitFor { codes.size == 3 })
        assertEquals(listOf(2070, 0, 0), codes)
    }

    @Test
    fun loadingShownTwiceIsClosedByOneDismiss() {
        val game = ExampleHost.startGame().get()
        LoadingUtils.showLoading(game)
        LoadingUtils.showLoading(game)
        // One dismiss after two shows must leave no dialog showing, so repeated shows do not stack
        // dialogs.
        LoadingUtils.dismiss(game)
        ExampleHost.idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun purchaseLeftUnconsumedIsVerifiedAndConsumedAtTheNextStart() {
        val game = ExampleHost.startLoggedIn()
        Iap.getIapClient(game).setNextPurchaseResult(0)
        // The verification endpoint throws, so the purchase is paid but never consumed.
        server.route("function/trade/callback/6") { throw IllegalStateException("verification is down") }
        assertTrue(pay(game, "g-unverified").startsWith("onPaySuccess"))
        // The fixed pause gives any consumption attempt time to run. Afterwards exactly one owned
        // purchase must remain.
        Thread.sleep(500)
        assertEquals(1, owned(game).size)

        val port = URL(server.baseUrl()).port
        // Restarting on the same port keeps the configured base URL valid, and assigning
        // host.server redirects the server getter.
        server.stop()
        host.server = ExampleHost.startServer(port)
        ExampleHost.startGame()
        // The longer wait covers the new start's verification and consumption. The new server must
        // then hold exactly one verified purchase.
        assertTrue(ExampleHost.waitFor(15_000) { owned(game).isEmpty() })
        assertEquals(1, server.verifiedPurchases().size)
    }
}
