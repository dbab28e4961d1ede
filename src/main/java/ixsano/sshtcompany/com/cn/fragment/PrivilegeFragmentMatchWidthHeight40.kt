/*
 * Makes the child fill its parent's width, sets it to 40 dp tall, and sets 50 dp left and right
 * margins, with each dp value converted through the layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent

class PrivilegeFragmentMatchWidthHeight40(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
        param.width = matchParent
        param.height = layout.context.dip(40)
        // This runs after the width is set, so at density 2.0 each side takes 100 px out of the
        // full parent width.
        param.horizontalMargin = layout.context.dip(50)
    }

}
