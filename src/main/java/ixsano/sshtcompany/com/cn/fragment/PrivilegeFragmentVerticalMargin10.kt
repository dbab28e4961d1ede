/*
 * Sets both the top and bottom margins to 10 dp, converted to pixels with the captured layout's
 * context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

class PrivilegeFragmentVerticalMargin10(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
        // The conversion scales by display density, so at density 1.5 each of the two margins
        // becomes 15 px.
        param.verticalMargin = layout.context.dip(10)
    }

}
