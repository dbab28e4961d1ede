/*
 * Works as an lparams block that makes a child a thin vertical divider in a horizontal
 * LinearLayout; the constructor's layout supplies the density for dp conversion.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent

internal class MomentDividerParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * A 1dp wide, full-height divider; margin sets all four sides to 4dp.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(1)
        // With matchParent height the line is as tall as the row, less the 4dp top and bottom
        // margins.
        params.height = matchParent
        params.margin = layout.context.dip(4)
    }
}
