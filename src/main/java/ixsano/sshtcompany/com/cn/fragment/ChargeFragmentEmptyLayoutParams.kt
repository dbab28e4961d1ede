/*
 * Takes LinearLayout params and changes nothing, for callers that require some params function to
 * pass.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout

object ChargeFragmentEmptyLayoutParams : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // keeps the default layout params
    }
}
