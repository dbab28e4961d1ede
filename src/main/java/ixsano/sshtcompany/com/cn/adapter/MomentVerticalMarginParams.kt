/*
 * Works as an lparams block that only adds vertical spacing to a child, converting dp with the
 * context of the layout passed in.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

internal class MomentVerticalMarginParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Only the secondary constructor sets this; invoke reads its context for the conversion.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * Adds 4dp above and below only; width, height and side margins stay unchanged.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.verticalMargin = layout.context.dip(4)
    }
}
