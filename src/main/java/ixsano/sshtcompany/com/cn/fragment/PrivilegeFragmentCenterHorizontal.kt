/*
 * Adds the CENTER_HORIZONTAL rule to the received RelativeLayout params, centring the child across
 * its parent's width.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object PrivilegeFragmentCenterHorizontal : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(param: RelativeLayout.LayoutParams) {
        param.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }

}
