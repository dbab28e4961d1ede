/*
 * Adds only a 2 dp right margin, converted with the layout's context density; the size and the
 * other margins stay as they were.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewRightMarginMapParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.rightMargin = layout.context.dip(2)
    }
}
