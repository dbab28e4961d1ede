/*
 * Hosts a payment screen that shows the selected product and lets the user pay with Alipay, WeChat
 * Pay or UnionPay, then applies the purchase locally and reports it to the payment server. Which
 * product is sold comes from Config.payType, which indexes both the displayed price list and the
 * branches in successPayOn. Network calls run on short-lived background threads through PayTools,
 * and the UnionPay serial number returns to the UI through mHandlerIn. Results arrive by three
 * routes: WeChat through static flags read in onStart, UnionPay through onActivityResult, and
 * Alipay through PayResult and mHandler. Each successful route ends in successPayOn, which updates
 * Config, persists it with saveDate and notifies the server.
 */
package ixsano.sshtcompany.com.cn.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.WindowManager
import android.widget.Toast

import com.umeng.analytics.MobclickAgent
import com.unionpay.UPPayAssistEx
import com.xm.lovemiyue.R
import com.xm.lovemiyue.wxapi.WXPayEntryActivity

import java.util.Date

import org.jetbrains.anko.*
import org.json.JSONObject

import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.alipay.OrderInfoUtil2_0
import ixsano.sshtcompany.com.cn.alipay.PayTools
import ixsano.sshtcompany.com.cn.alipay.WXPayActivity
import ixsano.sshtcompany.com.cn.utils.AppUtils

@Suppress("PropertyName", "MemberVisibilityCanBePrivate")
class PayActivity : AppCompatActivity() {

    // 订单结果
    internal var resultStatus: String? = null
    /**
     * Raw Alipay result text, kept only when longer than 5 characters so that the JSON parse below
     * has content.
     */
    private var result: String? = null
    private var memo: String? = null
    // 原生 SDK 返回的订单号
    private var trade_no = "0"

    // UI
    private val payInfo = arrayOf("VIP30天 <font color='#FFB668'>50.0元</font>",
            "VIP90天 <font color='#FFB668'>98.0元</font>",
            "5000V币 <font color='#FFB668'>50.0元</font>",
            "11000V币 <font color='#FFB668'>98.0元</font>")

    private val ylPayUrl = Config.PAY_SERVER_URL + "ACPSample_AppServer/form05_6_2_AppConsume?"
    private val ylCallbackUrl = Config.PAY_SERVER_URL + "unionPay/GetSync?"

    /**
     * UnionPay serial number from the server; successPayOn later sends it back as the order id for
     * channel 2.
     */
    private var YLTN = ""

    /**
     * Guards the UnionPay button so only one serial-number request is in flight; it is set back to
     * true on a failed request and on every UnionPay result.
     */
    private var payOn = true

    // 支付宝支付结果
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = PayHandler(this)

    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so the worker
     * in ylSDKGetHttp can hand over the server reply and the payment control or dialog is then
     * started there.
     */
    var mHandlerIn: Handler = Handler { msg ->
        // 1. 成功的情况下
        if (msg.obj != null) {
            val status = msg.obj as String
            if (status.isNotEmpty()) {
                // 1.1 获取到交易流水号就调起支付
                YLTN = msg.obj as String//交易流水号
                // Any non-empty reply is taken as a valid serial number; an empty string or null
                // falls through to the error dialog.
                UPPayAssistEx.startPay(ctx, null, null, YLTN, "00")//支付控件接口调用
                return@Handler true
            }
        }
        // 2. 失败的情况
        payOn = true
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle("错误提示")
        builder.setMessage("网络连接失败,请重试!")
        builder.setNegativeButton("确定") { _, _ -> }
        builder.create().show()
        true
    }

    /**
     * Fills resultStatus, result and memo from the Alipay SDK's key/value map, and pulls trade_no
     * out of the nested JSON in "result". A null map is only logged.
     */
    fun PayResult(rawResult: Map<String, String>?) {
        if (rawResult == null) {
            println("rawResult == null")
            return
        }
        println("rawResult == $rawResult")

        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                if (rawResult[key]!!.length > 5) {
                    result = rawResult[key]
                    // 订单号
                    val jsonstr = JSONObject(result)
                    // getString returns the nested response object as text, which is parsed again
                    // to read trade_no; malformed JSON throws JSONException here.
                    val json = JSONObject(jsonstr.getString("alipay_trade_app_pay_response"))
                    trade_no = json.getString("trade_no")
                }
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult[key]
            }
        }
    }


    /**
     * 初始化 支付宝信息
     */
    fun initAliPay() {
        // Runs on a worker thread because Android forbids network access on the main thread; the
        // 100 ms sleep only delays the request.
        Thread {
            // 2.1 延迟执行
            try {
                Thread.sleep(100)
            } catch (e: SecurityException) {
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // 2.2 主要操作
            val url = Config.PAY_SERVER_URL + "unionPay/GetAplipay"
            val str = PayTools.getInstance(ctx).sendMessageToServerByGet(url, "")
            // A reply of 10 characters or fewer is treated as a failure and leaves the earlier
            // Config and PayTools values in place.
            if (str.length > 10) {
                // 2.3 获取微信与支付宝的支付数据
                val jstr = JSONObject(str)
                // These static fields are shared with the Alipay and WeChat code, so a payment
                // started before this thread finishes sees the old values.
                Config.ALIAPPID = jstr.getString("APPID")
                Config.RSA2_PRIVATE = jstr.getString("RSA_PRIVATE_KEY")
                PayTools.WXPAY_APP_ID = jstr.getString("WECHATAPPID")
            } else {
                println("获取信息失败")
            }
        }.start()
    }


    /**
     * initAliPay is started before the layout so the key request overlaps with building the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏透明化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // 初始化 支付宝
        initAliPay()
        // 布局
        initLayout()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * onStart runs again when the WeChat screens close, so this is where their outcome is picked
     * up. Each flag is reset to -1, which makes a result be handled only once.
     */
    override fun onStart() {
        super.onStart()
        // 判断微信支付返回的结果
        if (WXPayActivity.payState == 0) {
            // With payState 0, WXPayActivity.payOn is checked. With payState 1,
            // WXPayEntryActivity.payOn is checked, and only that branch reports a failure.
            if (WXPayActivity.payOn == 0) {
                successPayOn(0)
                WXPayActivity.payOn = -1
            }
            WXPayActivity.payState = -1
        } else if (WXPayActivity.payState == 1) {
            if (WXPayEntryActivity.payOn == 0) {
                successPayOn(0)
                WXPayEntryActivity.payOn = -1
            } else {
                Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show()
                WXPayEntryActivity.payOn = -1
                // 统计
                MobclickAgent.onEvent(this, "1015")
            }
            WXPayActivity.payState = -1
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Builds the whole screen in code with Anko: title bar, order text, three payment rows and
     * help text.
     */
    private fun initLayout() {
        verticalLayout {
            // 状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams {
                    StatusBarLayoutParams(this)
                }
            }

            // 标题
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                // 主标题
                textView {
                    text = "支付订单"
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
                // 返回
                textView {
                    text = "返回"
                    textSize = 14f
                    textColor = Color.WHITE

                    onClick {
                        finish()
                    }
                }.lparams {
                    centerVertically()
                    width = dip(60)
                }
            }.lparams {
                width = matchParent
                height = dip(45)
            }

            // 提示
            verticalLayout {
                // 灰色背景
                horizontalPadding = dip(10)
                verticalPadding = dip(14)
                backgroundColor = 238.gray.opaque
            }
            // 信息
            verticalLayout {
                verticalPadding = dip(5)

                // 计算信息
                textView {
                    // Html.fromHtml turns the font tag into coloured spans, but joining it to a
                    // String with + keeps only the plain text.
                    text = "订单信息: " + Html.fromHtml(payInfo[Config.payType])
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    leftMargin = dip(10)
                }
            }
            // 选择支付
            verticalLayout {
                verticalPadding = dip(5)
                backgroundColor = 238.gray.opaque

                // 灰色提示语句
                textView {
                    text = "选择支付方式: "
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    leftMargin = dip(10)
                }
            }

            // 多种支付方式
            relativeLayout {
                // 支付宝
                infoField(R.mipmap.ic_alipay, "支付宝", custom = { }).onClick {
                    // The Alipay flow is handed off entirely to AliPayClickListener, with the row
                    // view as its argument.
                    AliPayClickListener(this@PayActivity).invoke(it!!)
                }
            }.lparams {
                width = matchParent
                leftMargin = dip(10)
            }
            // 分割线
            lightDivider()
            relativeLayout {
                // 微信支付
                infoField(R.mipmap.ic_wechat, "微信支付", custom = { }).onClick {
                    println("微信支付")
                    // 统计
                    MobclickAgent.onEvent(this@PayActivity, "1010")
                    // WXPayActivity reads its order details from these static fields, so they must
                    // be set before startActivity. With no logged-in user, the id becomes the text
                    // "null".
                    WXPayActivity.payType = Config.payType
                    WXPayActivity.userid = (AppUtils.mine?.id).toString()
                    WXPayActivity.channelid = Config.CHANNEL
                    startActivity<WXPayActivity>()
                }
            }.lparams {
                width = matchParent
                leftMargin = dip(10)
            }
            // 分割线
            lightDivider()
            relativeLayout {
                infoField(R.mipmap.ic_union, "银联支付", custom = { }).onClick {
                    println("银联支付")
                    // 防止重复获取订单号
                    if (payOn) {
                        payOn = false
                        // 统计
                        MobclickAgent.onEvent(this@PayActivity, "1011")
                        ylSDKGetHttp()
                    }
                }
            }.lparams {
                width = matchParent
                leftMargin = dip(10)
            }

            // 充值疑难解答
            verticalLayout {
                // 灰色背景
                verticalPadding = dip(5)
                backgroundColor = 238.gray.opaque
                // 信息
                textView {
                    text = "充值疑难解答"
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    leftMargin = dip(10)
                }
            }

            verticalLayout {
                verticalPadding = dip(5)
            }

            // 客服说明
            verticalLayout {
                verticalPadding = dip(5)
                backgroundColor = 238.gray.opaque

                textView {
                    text = "亲爱的用户，您在支付过程中，有任何疑惑或者疑难，欢迎在线咨询，客服妹妹会在第一时间回复并帮助解决您的问题，客服QQ：10000000，客服电话：13000000000"
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams {
                    leftMargin = dip(10)
                }
            }
        }
    }

    /**
     * Builds one clickable row: icon, label, then a zero-size view with weight 1 that pushes any
     * custom content and the optional arrow to the right edge.
     */
    private fun ViewManager.infoField(icoRes: Int, fieldName: String, showArrow: Boolean = true,
                                      custom: _LinearLayout.() -> Unit = {}): View = linearLayout {
        verticalPadding = dip(10)
        gravity = Gravity.CENTER_VERTICAL
        backgroundResource = R.drawable.selector_personal_item
        isClickable = true

        imageView(icoRes).lparams {
            width = dip(28)
            height = dip(28)
            leftMargin = dip(5)
            rightMargin = dip(15)
        }

        textView(fieldName) {
            textSize = 14f
            textColor = Color.BLACK
        }

        // 占位
        view().lparams {
            width = 0
            height = 0
            weight = 1f
        }
        custom()

        if (showArrow)
            imageView(R.mipmap.ic_arrow).lparams { rightMargin = dip(5) }
    }

    private fun _LinearLayout.divider(): View = view {
        backgroundColor = 238.gray.opaque
    }.lparams {
        width = matchParent
        height = 1
    }

    /**
     * Calls lparams again on the divider to keep the full width and 1 px height and add a 15 dp
     * left inset, which gives the lighter indented separator.
     */
    private fun _LinearLayout.lightDivider(): View = divider().lparams(matchParent, 1) {
        leftMargin = dip(15)
    }

    /**
     * id selects the channel used for the server notification; the local effect depends only on
     * Config.payType. FEE and TYPE default to the values for type 0 and are overridden per branch,
     * with TYPE "1" marking coin purchases.
     */
    fun successPayOn(id: Int) {
        // 消息展示
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        var FEE = "50"
        var TYPE: String = "0"
        if (Config.payType == 0) {
            // 数据修改
            Config.VIP_STATE = 1
            val user = AppUtils.mine
            if (user != null) {
                user.vipState = Config.VIP_STATE
                // 用户时间
                user.vipExpiresAt = Date()
                if (Config.VIP_TIME == 0L) {
                    // 先充值的情况下
                    val dateTime = Date()
                    // The L on 1000L makes the product a Long: 3,600,000 × 24 × 30 = 2,592,000,000
                    // ms (30 days), which is larger than Int.MAX_VALUE.
                    Config.VIP_TIME = dateTime.time + (1 * 60 * 60 * 1000L) * 24 * 30
                } else {
                    // An existing non-zero expiry is extended, not restarted, so renewing early
                    // keeps the days still left.
                    Config.VIP_TIME += (1 * 60 * 60 * 1000L) * 24 * 30
                }
            }

            // 保存数据
            saveDate()
        } else if (Config.payType == 1) {
            // VIP90天
            // 数据修改
            FEE = "100"
            Config.VIP_STATE = 1
            val user = AppUtils.mine
            if (user != null) {
                user.vipState = Config.VIP_STATE
                // 用户时间
                user.vipExpiresAt = Date()
                if (Config.VIP_TIME == 0L) {
                    // 先充值的情况下
                    val dateTime = Date()
                    // 3,600,000 × 24 × 90 = 7,776,000,000 ms, which is 90 days from now when no
                    // VIP time is stored yet.
                    Config.VIP_TIME = dateTime.time + (1 * 60 * 60 * 1000L) * 24 * 90
                } else {
                    Config.VIP_TIME += (1 * 60 * 60 * 1000L) * 24 * 90
                }
            }

            // 保存数据
            saveDate()
        } else if (Config.payType == 2) {
            FEE = "50"
            TYPE = "1"

            // 加5000V币
            Config.COINS += 5000
            val user = AppUtils.mine
            if (user != null) {
                user.coins = Config.COINS
            }
            saveDate()
        } else if (Config.payType == 3) {
            FEE = "100"
            TYPE = "1"

            // 加11000V币
            Config.COINS += 11000
            val user = AppUtils.mine
            if (user != null) {
                user.coins = Config.COINS
            }
            saveDate()
        } else {
            // Any other payType changes nothing locally and still reports the payment below with
            // the default FEE and TYPE.
            println("超出范围")
        }

        // 0. 微信 1. 支付宝 2. 银联
        if (id == 0) {
            // 统计
            MobclickAgent.onEvent(this, "1014")

            // 通知服务器微信支付结果
            Thread {
                // 2.1 延迟执行
                try {
                    Thread.sleep(100)
                } catch (e: SecurityException) {
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // 发送
                val url = Config.PAY_SERVER_URL + "WechatPay/NotifySDK?"
                // The server receives type as payType + 1, so types 0 to 3 are sent as 1 to 4.
                PayTools.getInstance(ctx).sendMessageToServerByGet(url, "orderid=${WXPayActivity.wxOrderid}&fee=$FEE&user_id=${AppUtils.mine?.id}&type=${Config.payType + 1}&channelid=${Config.CHANNEL}")
            }.start()
        } else if (id == 1) {
            // 统计
            MobclickAgent.onEvent(this, "1012")
            // 通知服务器
            notifyServer((AppUtils.mine?.id).toString(), FEE, TYPE, OrderInfoUtil2_0.getOutTradeNo())
        } else if (id == 2) {
            // 统计
            MobclickAgent.onEvent(this, "1016")
            Thread {
                // 2.1 延迟执行
                try {
                    Thread.sleep(100)
                } catch (e: SecurityException) {
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // 发送
                PayTools.getInstance(ctx).sendMessageToServerByGet(ylCallbackUrl, "user_id=${AppUtils.mine?.id}&fee=$FEE&category=$TYPE&orderid=$YLTN&channelid=${Config.CHANNEL}")
            }.start()
        }

    }

    /**
     * Sends the Alipay completion to the server on a background thread and ignores the reply.
     */
    fun notifyServer(id: String, fee: String, category: String, orderid: String) {
        Thread {
            // 2.1 延迟执行
            try {
                Thread.sleep(100)
            } catch (e: SecurityException) {
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // 发送
            val url = Config.PAY_SERVER_URL + "unionPay/GetSyncInfo?"
            PayTools.getInstance(ctx).sendMessageToServerByGet(url, "user_id=$id&fee=$fee&category=$category&orderid=$orderid&trade_no=$trade_no&channelid=${Config.CHANNEL}")
        }.start()
    }

    /**
     * Asks the server for a UnionPay serial number and always posts a Message, even when the reply
     * is empty, so mHandlerIn can either start payment or show the error and re-enable the button.
     */
    fun ylSDKGetHttp() {
        Thread {
            // 2.1 延迟执行
            try {
                Thread.sleep(100)
            } catch (e: SecurityException) {
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // 2.2 主要操作
            val yltn = PayTools.getInstance(ctx).sendMessageToServerByGet(ylPayUrl, "userid=${AppUtils.mine?.id}&subject=${Config.payType + 1}&channelid=${Config.CHANNEL}")
            // 2.3 通知操作线程
            val mes = Message()
            mes.obj = yltn
            mHandlerIn.sendMessage(mes)
        }.start()
    }

    /**
     * The UnionPay control returns its outcome in the "pay_result" extra as "success", "fail" or
     * "cancel"; other values only re-enable the button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        payOn = true
        val str = data.extras!!.getString("pay_result")!!
        if (str == "success") {
            println("支付成功")
            successPayOn(2)
        } else if (str == "fail") {
            println("支付失败")
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
            // 统计
            MobclickAgent.onEvent(this, "1017")
        } else if (str == "cancel") {
            println("取消支付")
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show()
        }
    }

    fun saveDate() {
        // Writes the VIP and coin state to the "zamy" preferences. commit() writes synchronously
        // on the calling thread, here the UI thread.
        val sp = ctx.getSharedPreferences("zamy", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // 会员UI设置
        editor.putInt("VIP_STATE", Config.VIP_STATE)
        editor.putLong("VIP_TIME", Config.VIP_TIME)
        // 财富
        editor.putInt("COINS", Config.COINS)
        editor.commit()
    }
}
