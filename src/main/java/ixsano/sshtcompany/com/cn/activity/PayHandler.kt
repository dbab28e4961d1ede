/*
 * Handles payment results posted as messages with what == 1 and a String map in obj, by handing
 * the map to PayActivity.PayResult and then branching on resultStatus.
 */
package ixsano.sshtcompany.com.cn.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.umeng.analytics.MobclickAgent

/**
 * 这里处理交易的反馈信息
 */
class PayHandler(private val activity: PayActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg?.what) {
            1 -> {
                activity.PayResult(msg?.obj as Map<String, String>)
                // resultStatus is read only after PayResult has received the map, so keep this
                // order; any status other than 9000 counts as failure.
                if (TextUtils.equals(activity.resultStatus, "9000")) {
                    activity.successPayOn(1)
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
                    MobclickAgent.onEvent(activity, "1013")
                }
            }
            else -> println("未知问题")
        }
    }

}
