/*
 * Makes a LinearLayout child fill the parent's width, leaving a 10-dip gap above it and on both
 * sides.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent

class ChargeFragmentMatchWidthTopMarginParams(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.topMargin = layout.context.dip(10)
        // In a 360-dip-wide parent, these side margins leave the child 340 dip wide.
        params.horizontalMargin = layout.context.dip(10)
    }
}
