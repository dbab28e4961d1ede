/*
 * Gives an action icon a 27 dp by 27 dp size and a 2 dp right margin; at density 2.0, each dip(27)
 * becomes 54 px.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewActionIconParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(27)
        params.height = layout.context.dip(27)
        params.rightMargin = layout.context.dip(2)
    }
}
