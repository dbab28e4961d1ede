/*
 * Works as an lparams block giving a child the full parent width and a fixed height, converted
 * with the density of the constructor's layout.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class MomentFixedHeightParams() : (LinearLayout.LayoutParams) -> Unit {//lambda

    private lateinit var layout: _LinearLayout

    constructor(layout: _LinearLayout) : this() {
        this.layout = layout
    }

    /**
     * Fixed 300dp height regardless of content; at density 2 this is 600px.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Width follows the parent, so only the height is fixed.
        params.width = matchParent
        params.height = layout.context.dip(300)
    }
}
