/*
 * Gives a LinearLayout child full parent width and a 5 dp margin.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent

internal class ChatActivityMarginMatchWidthParams(
        private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        // The margin extension sets all four margins to the same pixel value; height stays
        // whatever the params already held.
        lp.margin = layout.context.dip(5)
        lp.width = matchParent
    }
}
