/*
 * Sets a 5-dip top margin on LinearLayout params, converted to pixels through the wrapped layout's
 * context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class ChargeFragmentTopMargin5Params(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Anko's dip truncates the result, so density 1.5 gives 7 px, not 7.5.
        params.topMargin = layout.context.dip(5)
    }
}
