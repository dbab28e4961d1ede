/*
 * Sets equal 20-dip left and right margins on LinearLayout params, converting through the wrapped
 * layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin

class ChargeFragmentHorizontalMargin20Params(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Anko's dip scales by screen density, so at density 2 each side gets 40 px.
        params.horizontalMargin = layout.context.dip(20)
    }
}
