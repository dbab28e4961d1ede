/*
 * Sets a 2-dip top margin on LinearLayout params, with pixels computed from the wrapped layout's
 * context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class ChargeFragmentTopMargin2ParamsB(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // At density 1.5, this stores 3 px.
        params.topMargin = layout.context.dip(2)
    }
}
