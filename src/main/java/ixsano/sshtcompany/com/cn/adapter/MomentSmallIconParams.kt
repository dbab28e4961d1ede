/*
 * Works as an lparams block for a small square icon placed after a sibling, sizing it and setting
 * its left gap in dp.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MomentSmallIconParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Set through the secondary constructor only; the density for all three values comes from it.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * 18dp square with a 4dp left gap; at density 3 that is 54px with 12px margin.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(18)
        params.height = layout.context.dip(18)
        params.leftMargin = layout.context.dip(4)
    }
}
