/*
 * Sets a LinearLayout child's params to the parent's full width and a fixed height of 40 dp, read
 * through the wrapped layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class ChatActivityFixedHeight40Params(
        private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = matchParent
        // dip scales dp by the display density, so 40 dp becomes 80 px at density 2.
        lp.height = layout.context.dip(40)
    }
}
