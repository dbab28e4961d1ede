/*
 * Shows a sign-in screen, built in code with Anko, that offers either WeChat authorization or a
 * jump to LoginActivity for account login. onCreate makes the status and navigation bars
 * translucent on KitKat and later before building the view tree, so the layout itself must pad for
 * both bars. A tap on the WeChat row runs weChatLogin. It checks that WeChat is installed and
 * makes sure PayTools.WXPAY_APP_ID is filled, fetching it from the pay server on a background
 * thread when empty. Only then does it call sendAuth on the UI thread. MobclickAgent is told of
 * every resume and pause, so its session matches the time the activity is visible.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.WindowManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.ctx
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.warn
import org.jetbrains.anko.wrapContent
import org.json.JSONException
import org.json.JSONObject
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.alipay.PayTools
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * 登录: WeChat sign-in (answered in com.xm.lovemiyue.wxapi.WXEntryActivity) or account login.
 */
class ThirdPartyLoginActivity : AppCompatActivity(), AnkoLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With translucent bars the content draws under the system bars, so initLayout adds a
        // coloured top strip and a black bottom strip to fill those areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initLayout()
    }

    override fun onResume() {
        super.onResume()
        // Each onResume report is paired with the onPause one below, so the analytics session
        // opens and closes with the activity.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initLayout() {
        verticalLayout {
            // The strip is added under the same SDK check as the translucent flags in onCreate, so
            // on older devices no space is reserved that the system bar already takes;
            // StatusBarLayoutParams gives its size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams(init = StatusBarLayoutParams)
            }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                textView("登录") {
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
                textView("返回") {
                    textSize = 14f
                    textColor = Color.WHITE
                    onClick { finish() }
                }.lparams {
                    centerVertically()
                    leftMargin = dip(10)
                }
            }.lparams {
                width = matchParent
                height = dip(40)
            }
            // Zero height with weight 1 makes this block take all the height left after the status
            // strip, the 40dp title bar and the bottom strip.
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                padding = dip(30)
                linearLayout {
                    gravity = Gravity.CENTER
                    backgroundResource = R.drawable.shape_register_next
                    imageView(R.mipmap.ic_wechat).lparams {
                        rightMargin = dip(10)
                    }
                    textView("微信登录") {
                        textSize = 16f
                        textColor = Color.WHITE
                    }
                    // The listener is set on the whole row, so a tap on the icon, the text or the
                    // padding starts the WeChat flow.
                    onClick { weChatLogin() }
                }.lparams {
                    width = matchParent
                    height = dip(45)
                    topMargin = dip(40)
                }
                textView("账号登录") {
                    gravity = Gravity.CENTER
                    textSize = 16f
                    textColor = 0xea4c87.opaque
                    onClick { startActivity<LoginActivity>() }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(20)
                }
            }.lparams {
                width = matchParent
                height = 0
                weight = 1f
            }
            view {
                backgroundColor = Color.BLACK
            }.lparams {
                width = matchParent
                // AppUtils.getBottomBarHeight sizes the black strip, which fills the area under
                // the translucent navigation bar.
                height = AppUtils.getBottomBarHeight()
            }
        }
    }

    /**
     * Asks WeChat for an authorization code; WeChat hands its answer to WXEntryActivity. The app id
     * comes from the pay server (as PayActivity gets it) when it isn't known yet.
     */
    private fun weChatLogin() {
        // Installation is checked first, so no network request is made when WeChat is absent.
        if (!WXAPIFactory.createWXAPI(this, PayTools.WXPAY_APP_ID, true).isWXAppInstalled) {
            toast("未安装微信")
            return
        }
        // WXPAY_APP_ID is a shared static, so an id already fetched, by PayActivity or an earlier
        // attempt here, skips the server round trip.
        if (PayTools.WXPAY_APP_ID.isNotEmpty()) {
            sendAuth()
            return
        }
        doAsync {
            // doAsync keeps the blocking HTTP call off the main thread; PayTools returns "" on any
            // failure.
            val str = PayTools.getInstance(ctx).sendMessageToServerByGet(Config.PAY_SERVER_URL + "unionPay/GetAplipay", "")
            // Bodies of 10 characters or fewer, including the "" of a failed call, count as no
            // answer and are not parsed; optString gives "" when WECHATAPPID is absent, so the id
            // stays empty.
            if (str.length > 10) {
                try {
                    PayTools.WXPAY_APP_ID = JSONObject(str).optString("WECHATAPPID", "")
                } catch (e: JSONException) {
                    warn("微信 app id 解析失败: $e")
                }
            }
            // Back on the UI thread, an id that is still empty after a network failure, a short
            // body, bad JSON or a missing key gives a retry toast; otherwise authorization
            // proceeds.
            uiThread {
                if (PayTools.WXPAY_APP_ID.isEmpty()) toast("微信登录失败,请重试")
                else sendAuth()
            }
        }
    }

    /**
     * The app id is registered before the request is sent. sendReq returning false means the
     * request never reached WeChat and the user sees a retry toast; true only means it was handed
     * over. The state string is sent back with WeChat's answer so the receiving side can match it.
     */
    private fun sendAuth() {
        val api = WXAPIFactory.createWXAPI(this, PayTools.WXPAY_APP_ID, true)
        api.registerApp(PayTools.WXPAY_APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "lovemiyue_login"
        if (!api.sendReq(req)) {
            warn("微信授权请求发送失败")
            toast("微信登录失败,请重试")
        }
    }
}
