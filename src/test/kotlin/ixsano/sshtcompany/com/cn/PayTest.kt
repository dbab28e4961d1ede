/*
 * Runs the VIP and V币 purchase screens and the pay flows under Robolectric, checking what each pay
 * answer grants. @Before puts user me back to no VIP and 900 V币, empties the pay keys and
 * Config.payType, sets the WeChat flags to -1, clears the UnionPay answer and the "zamy"
 * preferences, and marks BackendStandIn.payNotices. payScreen sets a plan and opens PayActivity
 * once the pay server's keys have arrived. Channels are tapped by their text, and each result is
 * checked in the Config fields, the "zamy" preferences, AppUtils.mine, me's record in
 * BackendStandIn and the pay notices sent after the mark.
 */
package ixsano.sshtcompany.com.cn

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.support.v4.app.Fragment
import android.view.View
import backend.BackendStandIn
import com.unionpay.UPPayAssistEx
import com.unionpay.UPPayResultActivity
import com.xm.lovemiyue.wxapi.WXPayEntryActivity
import ixsano.sshtcompany.com.cn.activity.PayActivity
import ixsano.sshtcompany.com.cn.activity.PrivilegeActivity
import ixsano.sshtcompany.com.cn.alipay.OrderInfoUtil2_0
import ixsano.sshtcompany.com.cn.alipay.PayTools
import ixsano.sshtcompany.com.cn.alipay.WXPayActivity
import ixsano.sshtcompany.com.cn.fragment.ChargeFragment
import ixsano.sshtcompany.com.cn.fragment.PrivilegeFragment
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.security.Signature
import java.util.Base64
import java.util.Date

/** Buy VIP, buy V币, pay; then the pay rules: unpaid grants nothing, paid grants once (in the app and on the pay server), WeChat flags. */
// Robolectric's fallback font draws CJK lines about twice a phone's height: a tall screen leaves the
// rolling buyer lists the room a phone gives them.
@RunWith(AppTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w412dp-h1200dp")
class PayTest {

    private val me = 10010  // 900 V币, no VIP: restored on the stand-in before each test
    /**
     * Fetched again on every read.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("zamy", Context.MODE_PRIVATE)
    private var noticesBefore = 0

    @Before
    fun unpaidState() {
        // The server record is reset before signIn, so the sign-in reads the unpaid state.
        BackendStandIn.userById(me)!!.apply { vipState = 0; vipExpiresAt = null; coins = 900 }
        signIn(me)
        Config.payType = 0
        // The keys are emptied so that payScreen's wait ends only once the pay server's keys have
        // been loaded again.
        Config.ALIAPPID = ""; Config.RSA2_PRIVATE = ""; PayTools.WXPAY_APP_ID = ""
        WXPayActivity.payState = -1; WXPayActivity.payOn = -1; WXPayEntryActivity.payOn = -1; WXPayActivity.wxOrderid = ""
        UPPayAssistEx.testAnswer = null
        // commit writes synchronously, so the clear is done before the test starts.
        prefs.edit().clear().commit()
        // Mark: myNotices() reads only notices sent after this.
        noticesBefore = BackendStandIn.payNotices.size
    }

    @After
    fun noTestAnswer() { UPPayAssistEx.testAnswer = null }

    /**
     * user_id is compared as a string.
     */
    private fun myNotices() = BackendStandIn.payNotices.drop(noticesBefore).filter { it["user_id"] == "$me" }

    private fun tap(root: View, text: String) {
        // A missing text fails with the texts that were shown.
        val view = viewWithText(root, text) ?: throw AssertionError("no '$text' shown in ${texts(root)}")
        // The label's nearest clickable view, walking up through its parents; first throws if none
        // is clickable.
        tap(generateSequence(view) { it.parent as? View }.first { it.isClickable })
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Days from now to end, at 86_400_000 ms a day; an end 30 days away reads just under 30.0 once
     * time has passed.
     */
    private fun days(end: Long) = (end - System.currentTimeMillis()) / 86_400_000.0

    /** A call to the pay server as the app makes it; its answer. */
    private fun payServer(path: String, params: Map<String, String?>) = PayTools.getInstance(RuntimeEnvironment.getApplication())
            .sendMessageToServerByGet(Config.PAY_SERVER_URL + path + "?", params.entries.joinToString("&") { "${it.key}=${it.value}" })

    /** PayActivity for plan [payType], once its keys have come from the pay server. */
    private fun payScreen(payType: Int): ActivityController<PayActivity> {
        // The plan is set before the activity is built.
        Config.payType = payType
        val controller = Robolectric.buildActivity(PayActivity::class.java).setup()
        // Both keys must be non-empty; @Before emptied them, so only a pay-server answer ends the
        // wait.
        waitFor("pay keys") { Config.RSA2_PRIVATE.isNotEmpty() && PayTools.WXPAY_APP_ID.isNotEmpty() }
        return controller
    }

    /** 银联支付 through the stand-in screen; its answer is handed back to PayActivity, which is returned for redelivery. */
    private fun unionPay(pay: PayActivity) {
        ShadowToast.reset()
        // Drains starts left over from earlier taps, so the next one read is the UnionPay request.
        while (shadowOf(pay).nextStartedActivityForResult != null) Unit  // earlier starts are listed there too
        tap(pay.window.decorView, "银联支付")
        waitFor("UnionPay screen") { shadowOf(pay).peekNextStartedActivityForResult() != null }
        val request = shadowOf(pay).nextStartedActivityForResult
        // Built from the request's own intent and only created; it finishes at once with its
        // result.
        val screen = Robolectric.buildActivity(UPPayResultActivity::class.java, request.intent).create().get()
        assertTrue(screen.isFinishing)
        // The result code and intent go back to PayActivity as the answer to its request.
        shadowOf(pay).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** PrivilegeActivity on [tab]: the fragment shown must show the server's count and buyers, then 立即充值 per plan. */
    private fun buyOnTab(tab: Int, tag: String, count: Int, names: List<String>, plans: (Fragment) -> List<View>,
                         payTypes: List<Int>, orderTexts: List<String>) {
        // The "tab" extra chooses the page shown first.
        val controller = Robolectric.buildActivity(PrivilegeActivity::class.java, Intent().putExtra("tab", tab)).setup()
        val screen = controller.get()
        val fragment = screen.supportFragmentManager.findFragmentByTag(tag) as Fragment
        assertTrue(fragment.isVisible)
        val page = fragment.view!!
        // Waits until the first buyer's "[name]" line is shown.
        waitFor("buyers of tab $tab") { texts(page).any { it.startsWith("[${names[0]}]") } }
        assertTrue(texts(page).contains(count.toString()))
        // Every bracketed line names a buyer from the server's list.
        assertTrue(texts(page).filter { it.startsWith("[") }.all { line -> names.any { line.startsWith("[$it]") } })
        // The plan tiles share one row, and 立即充值 follows right below them.
        val tiles = plans(fragment).map { tile -> tile to IntArray(2).also { tile.getLocationInWindow(it) } }
        val button = IntArray(2).also { viewWithText(page, "立即充值")!!.getLocationInWindow(it) }
        assertEquals(tiles[0].second[1], tiles[1].second[1])
        // The gap under the tiles is at most 12 dp; at density 2 that is 24 px.
        assertTrue(button[1] - tiles[0].second[1] - tiles[0].first.height <= 12 * page.resources.displayMetrics.density)
        plans(fragment).forEachIndexed { i, image ->
            tap(image)
            tap(page, "立即充值")
            // Tapping a tile sets Config.payType for that plan before 立即充值 opens PayActivity.
            assertEquals(payTypes[i], Config.payType)
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(PayActivity::class.java.name, next.component!!.className)
            val pay = Robolectric.buildActivity(PayActivity::class.java, next).setup()
            // The order line must show the plan's name and price.
            assertTrue(texts(pay.get().window.decorView).contains("订单信息: " + orderTexts[i]))
            // Each PayActivity is torn down before the next plan is tried.
            pay.pause().stop().destroy()
        }
        // Leaving while the buyer list rolls: its worker ends quietly.
        val failures = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Catches uncaught exceptions from any thread for the 200 ms after the screen is
        // destroyed; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> failures += e }
        try {
            controller.pause().stop().destroy()
            Thread.sleep(200)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), failures)
    }

    @Test
    fun buyVipShowsBuyersAndPaysChosenPlan() {
        val data = Http.dateService.privilege(AppUtils.token!!).execute().body()!!
        // VIP90 must map to payType 1 and VIP30 to 0.
        buyOnTab(0, "privilege_vip", data.vipCount, data.vipNames, { (it as PrivilegeFragment).run { listOf(_vip90View, _vip30View) } },
                listOf(1, 0), listOf("VIP90天 98.0元", "VIP30天 50.0元"))
    }

    @Test
    fun buyCoinsShowsBuyersAndPaysChosenPlan() {
        val data = Http.dateService.privilege(AppUtils.token!!).execute().body()!!
        // 100 must map to payType 3 and 50 to 2.
        buyOnTab(1, "privilege_charge", data.coinCount, data.coinNames, { (it as ChargeFragment).run { listOf(_charge100View, _charge50View) } },
                listOf(3, 2), listOf("11000V币 98.0元", "5000V币 50.0元"))
    }

    @Test
    fun payKeysFromPayServerAndUnionPayPaidGrantsVip() {
        // Ten days in the past, in milliseconds.
        val ended = System.currentTimeMillis() - 10 * 86_400_000L  // a VIP that ended, on the server and in this device's preferences
        BackendStandIn.userById(me)!!.vipExpiresAt = Date(ended)
        // Config.load reads the preferences just written, so Config also starts with the ended
        // VIP.
        prefs.edit().putLong("VIP_TIME", ended).commit(); Config.load(RuntimeEnvironment.getApplication())
        signIn(me)
        val pay = payScreen(0).get()
        assertTrue(BackendStandIn.requests.contains("GET /unionPay/GetAplipay"))
        // The WeChat app id read from the pay server starts with "wx".
        assertTrue(Config.ALIAPPID.isNotEmpty() && PayTools.WXPAY_APP_ID.startsWith("wx"))
        // the Alipay key the app signs orders with is the pay server's
        val signed = OrderInfoUtil2_0.getSign(mapOf("app_id" to Config.ALIAPPID), Config.RSA2_PRIVATE, true)
        // Takes off "sign=", URL-decodes, then Base64-decodes to the raw signature bytes.
        val signature = Base64.getDecoder().decode(java.net.URLDecoder.decode(signed.removePrefix("sign="), "UTF-8"))
        assertTrue(Signature.getInstance("SHA256withRSA").run {
            // The signature verifies with BackendStandIn's public key only if the app signed with
            // the matching private key.
            initVerify(BackendStandIn.alipayPublicKey); update("app_id=${Config.ALIAPPID}".toByteArray()); verify(signature) })

        UPPayAssistEx.testAnswer = "success"
        unionPay(pay)
        assertEquals("支付成功", toast())
        assertEquals(1, Config.VIP_STATE)
        // 29 to 30 days from now: the 30 days count from the payment, not from the end ten days
        // ago, which would leave about 20.
        assertTrue(Config.VIP_TIME - System.currentTimeMillis() in 29L * 86_400_000..30L * 86_400_000)
        assertEquals(1, AppUtils.mine!!.vipState)
        assertEquals(1, prefs.getInt("VIP_STATE", 0))
        assertEquals(Config.VIP_TIME, prefs.getLong("VIP_TIME", 0))
        waitFor("UnionPay notice") { myNotices().isNotEmpty() }
        val notice = myNotices().single()
        assertEquals("unionPay/GetSync", notice["path"])
        // The 30-day plan reports fee 50.
        assertEquals("50", notice["fee"])
        // The order id must be one the pay server issued to me.
        assertEquals(me, BackendStandIn.payOrder(notice["orderid"]!!)!!.userId)
        signIn(me)  // android/Me reports the purchase: 30 days from now
        assertEquals(1, AppUtils.mine!!.vipState)
        assertTrue(days(AppUtils.mine!!.vipExpiresAt!!.time) in 29.0..30.0)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    fun everyChannelAnsweringUnpaidGrantsNothing() {
        val controller = payScreen(1)
        val pay = controller.get()
        ShadowToast.reset()
        // The Alipay channel answers with "支付失败".
        tap(pay.window.decorView, "支付宝")
        waitFor("Alipay answer") { toast() != null }
        assertEquals("支付失败", toast())

        ShadowToast.reset()
        tap(pay.window.decorView, "微信支付")
        // Built from the intent PayActivity started; without the WeChat client it shows a toast
        // and finishes.
        val wechat = Robolectric.buildActivity(WXPayActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        assertEquals("您还未安装微信客户端", toast())
        assertTrue(wechat.isFinishing)
        // A full pause and resume, so PayActivity handles the return.
        controller.pause().stop().restart().start().resume()

        // With no test answer set, UnionPay reports "取消支付".
        unionPay(pay)
        assertEquals("取消支付", toast())
        UPPayAssistEx.testAnswer = "fail"
        unionPay(pay)
        assertEquals("支付失败", toast())

        assertEquals(0, Config.VIP_STATE); assertEquals(0L, Config.VIP_TIME); assertEquals(900, Config.COINS)
        assertFalse(prefs.contains("VIP_STATE") || prefs.contains("COINS"))
        assertEquals(0, AppUtils.mine!!.vipState)
        assertTrue(myNotices().isEmpty())
        // The server record is also unchanged.
        assertEquals(listOf(0, null, 900), BackendStandIn.userById(me)!!.run { listOf(vipState, vipExpiresAt, coins) })
    }

    @Test
    fun paidAlipayAndUnionPayAnswersGrantTheirPlanAndReportIt() {
        val pay = payScreen(2).get()
        tap(pay.window.decorView, "支付宝")
        waitFor("Alipay answer") { toast() != null }
        val paid = mapOf("resultStatus" to "9000", "memo" to "", "result" to
                """{"alipay_trade_app_pay_response":{"out_trade_no":"${OrderInfoUtil2_0.getOutTradeNo()}","trade_no":"2024060122001400001","total_amount":"50.00"}}""")
        // The paid answer, posted to mHandler with what = 1, as a result from the Alipay channel
        // would be.
        pay.mHandler.sendMessage(Message.obtain(pay.mHandler, 1, paid))
        shadowOf(Looper.getMainLooper()).idle()
        // Plan 2 adds 5000: 900 + 5000 = 5900.
        assertEquals(5900, Config.COINS)
        assertEquals(5900, prefs.getInt("COINS", 0))

        Config.payType = 3
        UPPayAssistEx.testAnswer = "success"
        unionPay(pay)
        // Plan 3 adds 11000: 5900 + 11000 = 16900.
        assertEquals(16900, Config.COINS)
        assertEquals(16900, prefs.getInt("COINS", 0))
        waitFor("two notices") { myNotices().size >= 2 }
        val alipay = myNotices().single { it["path"] == "unionPay/GetSyncInfo" }
        assertEquals(listOf(OrderInfoUtil2_0.getOutTradeNo(), "2024060122001400001"), listOf(alipay["orderid"], alipay["trade_no"]))
        // Plan 3's UnionPay notice reports fee 100.
        assertEquals("100", myNotices().single { it["path"] == "unionPay/GetSync" }["fee"])
        // each order counts once; an order the pay server never issued counts not at all
        assertEquals(listOf("already counted", "already counted"), myNotices().map { payServer(it["path"]!!, it - "path") })
        // An order id the pay server never issued is refused.
        assertEquals("unknown order", payServer("unionPay/GetSync", mapOf("user_id" to "$me", "fee" to "100", "category" to "1", "orderid" to "1", "channelid" to Config.CHANNEL)))
        signIn(me)  // android/Me reports the purchases
        assertEquals(16900, AppUtils.mine!!.coins); assertEquals(16900, Config.COINS)
    }

    @Test
    fun wechatFlagsAtMinusOneGrantNothingAndAPaidAnswerGrantsOnce() {
        val controller = payScreen(1)
        // Each step has one flag at -1; the lifecycle pass must grant nothing.
        for ((state, on, entryOn) in listOf(Triple(-1, 0, 0), Triple(0, -1, 0), Triple(1, 0, -1))) {
            WXPayActivity.payState = state; WXPayActivity.payOn = on; WXPayEntryActivity.payOn = entryOn
            controller.pause().stop().restart().start().resume()
        }
        assertEquals(0, Config.VIP_STATE); assertEquals(0L, Config.VIP_TIME)
        assertFalse(prefs.contains("VIP_STATE"))
        assertTrue(myNotices().isEmpty())

        // WeChat's own answer "paid" (errCode 0) after the order (as WXPayActivity asks for it) was sent: granted on return, once
        WXPayActivity.wxOrderid = JSONObject(payServer("WechatPay/GetOrder", mapOf("userid" to "$me", "type" to "1", "channelid" to Config.CHANNEL))).getString("orderid")
        WXPayActivity.payState = 1; WXPayEntryActivity.payOn = 0
        // Two returns with the same paid flags must grant once.
        repeat(2) { controller.pause().stop().restart().start().resume() }
        assertEquals(1, prefs.getInt("VIP_STATE", 0))
        // The 90-day plan: 89 to 90 days from now.
        assertTrue(days(Config.VIP_TIME) in 89.0..90.0)
        waitFor("WeChat notice") { myNotices().isNotEmpty() }
        // A single notice despite the two returns.
        assertEquals("WechatPay/NotifySDK", myNotices().single()["path"])
        assertTrue(days(BackendStandIn.userById(me)!!.vipExpiresAt!!.time) in 89.0..90.0)
    }
}
