/*
 * Click handler for the 50 option: if it isn't already chosen, it stores CHARGE_50 on the fragment
 * and swaps both images so only this option shows as on.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.View
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoContext

class Charge50Click(private val fragment: ChargeFragment, private val context: AnkoContext<*>) : (View?) -> Unit {
	override fun invoke(view: View?) {
		if(fragment._selectedChargeType != fragment.CHARGE_50){
			fragment._selectedChargeType = fragment.CHARGE_50
			fragment._charge50View.setImageResource(R.mipmap.btn_pay_on)
			fragment._charge100View.setImageResource(R.mipmap.btn_sale_off)
		}
	}
}
