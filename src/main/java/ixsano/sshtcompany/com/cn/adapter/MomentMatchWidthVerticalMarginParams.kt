/*
 * Works as an lparams block that stretches a child across its parent and adds vertical spacing,
 * converting dp with the context of the layout passed to the constructor.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalMargin

internal class MomentMatchWidthVerticalMarginParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Only the secondary constructor sets this field, and invoke needs it for dp conversion.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * Fills the parent's width; verticalMargin sets only top and bottom to 4dp, leaving side
     * margins unchanged.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.verticalMargin = layout.context.dip(4)
    }
}
