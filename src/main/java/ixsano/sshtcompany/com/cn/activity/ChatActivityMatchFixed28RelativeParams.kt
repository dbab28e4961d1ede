/*
 * Sets a RelativeLayout child to the parent's full width and a fixed height.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class ChatActivityMatchFixed28RelativeParams(
        private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(lp: RelativeLayout.LayoutParams) {
        lp.width = matchParent
        // The pixel height comes from the wrapped layout's density, for example 28 dp gives 84 px
        // at density 3.
        lp.height = layout.context.dip(28)
    }
}
