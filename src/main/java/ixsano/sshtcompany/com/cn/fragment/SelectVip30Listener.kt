/*
 * Click handler that selects VIP_30 on the fragment; a click while it is already selected does
 * nothing, otherwise it stores the code and swaps the two images.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.View
import com.xm.lovemiyue.R

class SelectVip30Listener(private val fragment: PrivilegeFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if (fragment._selectedVipType != fragment.VIP_30) {
            fragment._selectedVipType = fragment.VIP_30

            fragment._vip30View.setImageResource(R.mipmap.btn_pay_on)
            fragment._vip90View.setImageResource(R.mipmap.btn_pay_off)
        }
    }
}
