/*
 * Places a RelativeLayout child at its content size, vertically centred and pinned to the parent's
 * left edge with a 10 dp gap.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

internal class ChatActivityRelativeStartParams(
        private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(lp: RelativeLayout.LayoutParams) {
        lp.width = wrapContent
        lp.height = wrapContent
        // The vertical-centre and left-align rules combine, so the child sits midway down the left
        // side.
        lp.centerVertically()
        lp.alignParentLeft()
        lp.leftMargin = layout.context.dip(10)
    }
}
