/*
 * Gives LinearLayout params a 10-dip margin above and below, converted through the wrapped
 * layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

class ChargeFragmentVerticalMargin10Params(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Anko's verticalMargin writes topMargin and bottomMargin together; at density 2 each
        // becomes 20 px.
        params.verticalMargin = layout.context.dip(10)
    }
}
