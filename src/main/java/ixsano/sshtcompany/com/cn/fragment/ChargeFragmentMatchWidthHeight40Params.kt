/*
 * Makes a LinearLayout child fill the parent's width at a fixed 40-dip height, inset by 50 dip on
 * each side.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent

class ChargeFragmentMatchWidthHeight40Params(private val layout: _LinearLayout)
    : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(40)
        // With a match_parent width, these margins shrink the child, so in a 360-dip-wide parent
        // it spans 260 dip.
        params.horizontalMargin = layout.context.dip(50)
    }
}
