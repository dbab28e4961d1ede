/*
 * Draws a full-width separator 2 dp tall, with 5 dp side margins and 10 dp above and below.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class ItemViewSeparatorParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(2)
        // setMargins takes left, top, right and bottom in that order, and every value is in pixels
        // from dip.
        params.setMargins(
            layout.context.dip(5),
            layout.context.dip(10),
            layout.context.dip(5),
            layout.context.dip(10)
        )
    }
}
