package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object ChargeFragmentCenterRule : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        val inlined = params
        // Centers the child horizontally in its RelativeLayout; other rules stay set.
        inlined.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }
}
