/*
 * Pins a child to the left edge of its RelativeLayout and centres it vertically, with a 10 dp left
 * margin converted to pixels through the layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

internal class MineInfoActivityInitLayoutLeft(private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: RelativeLayout.LayoutParams) {
        with(param) {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = layout.context.dip(10)
        }
    }
}
