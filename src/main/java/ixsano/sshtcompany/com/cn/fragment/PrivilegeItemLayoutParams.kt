/*
 * Gives a LinearLayout child full parent width and 10 dip top and side margins, converting dip to
 * pixels through the wrapped layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent

internal class PrivilegeItemLayoutParams(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.topMargin = layout.context.dip(10)
        // Anko's horizontalMargin sets both the left and right margins, so each side gets 10 dip.
        params.horizontalMargin = layout.context.dip(10)
    }
}
