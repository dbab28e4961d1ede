/*
 * Sets a 2 dp right margin on the params, which is 6 px at density 3.0, and changes nothing else.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewRightMarginParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.rightMargin = layout.context.dip(2)
    }
}
