/*
 * Sets only the top margin to 2 dp, converted to pixels using the captured layout's display
 * density.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class PrivilegeFragmentTopMargin2E(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
        param.topMargin = layout.context.dip(2)
    }

}
