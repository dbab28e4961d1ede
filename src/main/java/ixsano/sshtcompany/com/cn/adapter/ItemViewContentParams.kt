/*
 * Fills the parent's width and adds 10 dp of space above and 4 dp below; the height stays as it
 * was before this runs.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class ItemViewContentParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.topMargin = layout.context.dip(10)
        params.bottomMargin = layout.context.dip(4)
    }
}
