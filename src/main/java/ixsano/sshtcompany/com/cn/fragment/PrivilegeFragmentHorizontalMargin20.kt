/*
 * Sets both left and right margins to 20 dp, converted to pixels with the captured layout's
 * context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin

class PrivilegeFragmentHorizontalMargin20(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
        // The conversion scales by display density, so at density 2.0 this is 40 px per side.
        param.horizontalMargin = layout.context.dip(20)
    }

}
