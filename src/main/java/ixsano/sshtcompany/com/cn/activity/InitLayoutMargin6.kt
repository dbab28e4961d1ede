/*
 * Gives a LinearLayout child matching 10 dp left and right margins, with dip resolving pixels
 * through the layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin

class InitLayoutMargin6(val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.horizontalMargin = layout.context.dip(10)
    }

}
