/*
 * Sets a 2-dip top margin on LinearLayout params, using the wrapped layout's context for the
 * conversion.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class ChargeFragmentTopMargin2Params(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // At density 3, this stores 6 px.
        params.topMargin = layout.context.dip(2)
    }
}
