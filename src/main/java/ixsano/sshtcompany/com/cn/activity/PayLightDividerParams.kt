/*
 * Layout-params initializer for a 1dp divider inset 40dp left and 5dp right, converted through the
 * held layout, with the width left as the caller set it.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

// PayActivity UI
class PayLightDividerParams(private val view: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.height = view.dip(1)
        params.leftMargin = view.dip(40)
        params.rightMargin = view.dip(5)
    }
}
