/*
 * Sets a 27 dp square size and a 2 dp right margin on the given params; every other field keeps
 * whatever value it already had.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewActionIconCopyParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(27)
        params.height = layout.context.dip(27)
        params.rightMargin = layout.context.dip(2)
    }
}
