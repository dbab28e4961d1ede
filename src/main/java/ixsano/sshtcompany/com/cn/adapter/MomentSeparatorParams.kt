/*
 * Works as an lparams block for a thin full-width separator line with space around it, converting
 * dp with the context of the layout passed in.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class MomentSeparatorParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Only the secondary constructor sets this, and all four margins and the height need it.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * A 2dp full-width line; setMargins takes left, top, right, bottom, so 5dp sides and 10dp
     * above and below.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(2)
        params.setMargins(layout.context.dip(5), layout.context.dip(10), layout.context.dip(5), layout.context.dip(10))
    }
}
