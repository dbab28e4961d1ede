/*
 * Gets a WeChat pay order from the pay server and starts WeChat with it. onCreate shows a loading
 * text and calls requestOrder, which fetches the order on a worker thread and passes the body to
 * sendToWeChat on the UI thread. sendToWeChat builds a PayReq from the JSON and sends it. After
 * that, onPause and onResume together notice the return from WeChat and close the screen. State is
 * shared with other screens through the companion fields and WXPayEntryActivity.payOn.
 */
package ixsano.sshtcompany.com.cn.alipay

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.wxapi.WXPayEntryActivity
import ixsano.sshtcompany.com.cn.Config
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.json.JSONObject

/**
 * WeChat pay: gets the order of plan payType from the pay server and hands it to WeChat. WeChat's
 * answer arrives in WXPayEntryActivity; this screen closes when the user comes back from WeChat.
 * payState 1 = sent to WeChat (PayActivity then reads WXPayEntryActivity.payOn); -1 = nothing paid.
 */
class WXPayActivity : AppCompatActivity() {

    /**
     * requestOrder reads payType, userid and channelid as query values, so callers set them before
     * starting this screen. wxOrderid is overwritten from each order answer, and payState is reset
     * in every onCreate.
     */
    companion object {
        @JvmField var payType = 0
        @JvmField var userid = ""
        @JvmField var channelid = ""
        @JvmField var wxOrderid = ""
        @JvmField var payState = -1
        @JvmField var payOn = -1
    }

    private lateinit var _api: IWXAPI
    /**
     * _sent becomes true only after sendReq succeeds, and _left only after a pause that follows
     * it. So the first onResume after onCreate never closes the screen.
     */
    private var _sent = false
    private var _left = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset first, so a screen that closes early (no client, bad order, failed launch) leaves
        // -1 behind.
        payState = -1

        _api = WXAPIFactory.createWXAPI(this, PayTools.WXPAY_APP_ID)
        // Without the client there is nothing to hand the order to; return skips the layout and
        // the request.
        if (!_api.isWXAppInstalled) {
            toast("您还未安装微信客户端")
            finish()
            return
        }

        verticalLayout {
            gravity = Gravity.CENTER
            backgroundColor = Color.WHITE
            textView("正在获取订单..") {
                textSize = 14f
                textColor = Color.BLACK
            }
        }
        requestOrder()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Back from WeChat (its answer has gone to WXPayEntryActivity): done.
        if (_sent && _left) finish()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // Opening WeChat pauses this screen. Marking it here lets the next onResume tell a return
        // from WeChat apart from the first resume.
        if (_sent) _left = true
    }

    private fun requestOrder() {
        val url = Config.PAY_SERVER_URL + "WechatPay/GetOrder?"
        // Example: userid "7", payType 2 and channelid "a" give userid=7&type=2&channelid=a.
        val params = "userid=$userid&type=$payType&channelid=$channelid"
        // The request runs off the main thread. The body comes back on the UI thread because
        // sendToWeChat shows toasts and calls the API, and it is dropped if the user has already
        // left.
        Thread {
            val body = PayTools.getInstance(this).sendMessageToServerByGet(url, params)
            runOnUiThread {
                if (!isFinishing) sendToWeChat(body)
            }
        }.start()
    }

    private fun sendToWeChat(body: String) {
        // A body that is not a JSON object, including an empty one, becomes null and fails like an
        // order without prepayid.
        val order = try {
            JSONObject(body)
        } catch (e: Exception) {
            null
        }
        if (order == null || !order.has("prepayid")) {
            toast("获取订单失败,请重试")
            finish()
            return
        }
        // If the server leaves them out, appid falls back to the built-in id and package to
        // "Sign=WXPay"; the other fields become empty strings.
        val appId = order.optString("appid", PayTools.WXPAY_APP_ID)
        wxOrderid = order.optString("orderid")
        _api.registerApp(appId)
        val req = PayReq().apply {
            this.appId = appId
            partnerId = order.optString("partnerid")
            prepayId = order.optString("prepayid")
            nonceStr = order.optString("noncestr")
            timeStamp = order.optString("timestamp")
            packageValue = order.optString("package", "Sign=WXPay")
            sign = order.optString("sign")
        }
        // Only WeChat's answer to this order may set it.
        WXPayEntryActivity.payOn = -1
        // A true result only means the request was handed over. payState 1 marks it sent, and the
        // outcome arrives later in WXPayEntryActivity.
        if (_api.sendReq(req)) {
            payState = 1
            _sent = true
        } else {
            toast("微信支付启动失败")
            finish()
        }
    }
}
