/*
 * Sizes a small icon to a 15 dp square with a 4 dp left margin; at density 2.0, that is 30 px and
 * 8 px.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewSmallIconParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(15)
        params.height = layout.context.dip(15)
        params.leftMargin = layout.context.dip(4)
    }
}
