/*
 * Runs the blocking PayTask.payV2 call off the main thread, then posts its result to the
 * activity's mHandler as a Message whose what is 1.
 */
package ixsano.sshtcompany.com.cn.activity

import android.os.Message
import com.alipay.sdk.app.PayTask

class AliPayRunnable(val clickListener: AliPayClickListener,val orderInfo:String) : Runnable {
    override fun run() {
        val alipay = PayTask(clickListener.activity)
        // 调用支付接口，获取支付结果
        val result = alipay.payV2(orderInfo, true)
        val msg = Message()
        msg.what = 1
        msg.obj = result
        clickListener.activity.mHandler.sendMessage(msg)
    }

}
