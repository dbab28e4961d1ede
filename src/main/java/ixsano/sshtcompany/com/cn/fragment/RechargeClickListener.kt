/*
 * Click handler for the pay button that reads the fragment's selection, sets Config.payType, logs
 * the matching analytics event and starts PayActivity.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.View
import android.widget.Button
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.activity.PayActivity

class RechargeClickListener(private val button: Button, private val fragment: PrivilegeFragment, private val context: AnkoContext<*>) : (View) -> Unit {
    override fun invoke(view: View) {
        System.out.println("充值VIP")

        // Events are logged with the button's context while the activity starts from the
        // AnkoContext's ctx; a selection matching neither code skips both branches.
        if (fragment._selectedVipType == fragment.VIP_30) {
            Config.payType = 0
            MobclickAgent.onEvent(button.context, "1005")
        } else if (fragment._selectedVipType == fragment.VIP_90) {
            Config.payType = 1
            MobclickAgent.onEvent(button.context, "1006")
        }
        context.ctx.startActivity<PayActivity>()

    }
}
