/*
 * Works as an lparams block that only adds a small right margin and leaves size and other margins
 * untouched; the constructor's layout supplies the density.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MomentRightMarginParams(): (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Set only through the secondary constructor; invoke uses it to convert dp.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * Keeps a 2dp gap on the right; dip converts using this layout's screen density.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.rightMargin = layout.context.dip(2)
    }
}
