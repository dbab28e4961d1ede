/*
 * Sets a 5-dip top margin on LinearLayout params, with the wrapped layout's context supplying the
 * density.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class ChargeFragmentTopMargin5ParamsB(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Only topMargin changes here; width, height and other margins keep their prior values.
        params.topMargin = layout.context.dip(5)
    }
}
