/*
 * Lets a LinearLayout child share horizontal space by weight, offset 8 dp from its left neighbour.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ChatActivityWeightLeftMarginParams(
        private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        // Zero width with weight 1 splits the row's leftover width among weighted siblings.
        lp.width = 0
        lp.weight = 1F
        lp.leftMargin = layout.context.dip(8)
    }
}
