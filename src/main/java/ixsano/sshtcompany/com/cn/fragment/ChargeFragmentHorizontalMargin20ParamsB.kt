/*
 * Sets equal 20-dip left and right margins on LinearLayout params, using the wrapped layout's
 * context for conversion.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin

class ChargeFragmentHorizontalMargin20ParamsB(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Anko's horizontalMargin writes leftMargin and rightMargin together; at density 3 each
        // becomes 60 px.
        params.horizontalMargin = layout.context.dip(20)
    }
}
