/*
 * Sets a LinearLayout child to a 27 dp square with a 2 dp right margin, the same values
 * MomentIconSizing uses.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MomentIconSizingSecond(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // Pixel sizes scale with the context's screen density.
        params.width = layout.context.dip(27)
        params.height = layout.context.dip(27)
        params.rightMargin = layout.context.dip(2)
    }
}
