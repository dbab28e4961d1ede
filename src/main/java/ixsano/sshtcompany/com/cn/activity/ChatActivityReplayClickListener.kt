package ixsano.sshtcompany.com.cn.activity

import android.view.View
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

internal class ChatActivityReplayClickListener(
        private val activity: ChatActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.alert {
            message("开通会员,索要对方联系方式")
            positiveButton("立即开通") {
                // The event is recorded only when the user confirms, before opening the privilege
                // screen on tab 0.
                MobclickAgent.onEvent(activity,"1002")
                activity.startActivity<PrivilegeActivity>("tab" to 0)
            }
        }.show ()
    }
}
