/*
 * Sets a 5-dip top margin on LinearLayout params, converted using the wrapped layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class ChargeFragmentTopMargin5ParamsD(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // At density 3, this stores 15 px above the child.
        params.topMargin = layout.context.dip(5)
    }
}
