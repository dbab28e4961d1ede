/*
 * Adds a horizontal-centering rule to the given RelativeLayout params whenever this function is
 * invoked.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object ChargeFragmentCenterRule : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }
}
