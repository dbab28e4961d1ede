/*
 * Pins a child to the right edge of its RelativeLayout and centres it vertically, with a 10 dp
 * right margin converted to pixels through the layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

internal class MineInfoActivityInitLayoutRight(private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: RelativeLayout.LayoutParams) {
        with(param) {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            rightMargin = layout.context.dip(10)
        }
    }
}
