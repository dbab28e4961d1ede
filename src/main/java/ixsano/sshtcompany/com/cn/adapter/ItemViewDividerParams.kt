/*
 * Shapes a divider as a 1 dp wide line that spans the parent's height, which suits a horizontal
 * LinearLayout.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalMargin

internal class ItemViewDividerParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(1)
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Anko's horizontalMargin setter writes the left and right margins together, and its
        // verticalMargin setter writes the top and bottom margins.
        params.horizontalMargin = layout.context.dip(4)
        params.verticalMargin = layout.context.dip(2)
    }
}
