/*
 * Works as an lparams block for a LinearLayout child, sizing it to a fixed square and centering it
 * vertically in its row; dp are converted with the context of the layout given to the constructor.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.Gravity
import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MomentCenteredSquareParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    /**
     * Only the secondary constructor sets this; invoke reads it for every dp conversion.
     */
    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * Fixes a 35 by 35 dp square; at density 2 that is 70 by 70 px.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(35)
        params.height = layout.context.dip(35)
        params.gravity = Gravity.CENTER_VERTICAL
    }
}
