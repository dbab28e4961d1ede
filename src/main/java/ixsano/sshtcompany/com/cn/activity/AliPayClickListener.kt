/*
 * Handles a tap on the Alipay option: logs an analytics event, builds and signs an order string
 * from Config, and starts a thread running AliPayRunnable with it.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.View
import com.umeng.analytics.MobclickAgent
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.alipay.OrderInfoUtil2_0

class AliPayClickListener(val activity: PayActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        println("支付宝")
        MobclickAgent.onEvent(activity, "1009")
        OrderInfoUtil2_0.aliPayId = Config.payType
        // The same flag is passed to both buildOrderParamMap and getSign, so both steps see the
        // same key choice.
        val priviteFlag = Config.RSA2_PRIVATE.length > 0;
        val params = OrderInfoUtil2_0.buildOrderParamMap(Config.ALIAPPID, priviteFlag)
        val orderParam = OrderInfoUtil2_0.buildOrderParam(params)
        val sign = OrderInfoUtil2_0.getSign(params, Config.RSA2_PRIVATE, priviteFlag)
        val orderInfo = "$orderParam&$sign"
        val payRunnable = AliPayRunnable(clickListener = this, orderInfo = orderInfo)

        // 在子线程中发起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
