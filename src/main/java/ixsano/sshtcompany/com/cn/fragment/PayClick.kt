/*
 * Click handler for the pay button. It reads the fragment's selected type, stores pay type 2 or 3
 * in Config, and logs a matching MobclickAgent event. Then it opens PayActivity. A type that
 * matches neither constant skips both records but still opens PayActivity.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.View
import android.widget.Button
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.activity.PayActivity

class PayClick(private val button: Button, private val fragment: ChargeFragment, private val context: AnkoContext<*>) : (View?) -> Unit {
	override fun invoke(view: View?) {
		System.out.println("充值V币")

		if(fragment._selectedChargeType == fragment.CHARGE_50){
			Config.setPayType(2)
			MobclickAgent.onEvent(button.context, "1007")
		}
		else if(fragment._selectedChargeType == fragment.CHARGE_100){
			Config.setPayType(3)
			MobclickAgent.onEvent(button.context, "1008")
		}

		context.startActivity<PayActivity>()
	}
}
