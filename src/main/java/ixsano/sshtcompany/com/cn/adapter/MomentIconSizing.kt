/*
 * Applied to a LinearLayout child's params, makes that child a 27 dp square with a 2 dp right
 * margin.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MomentIconSizing(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        // dip converts dp to pixels using the density of the layout's context.
        params.width = layout.context.dip(27)
        params.height = layout.context.dip(27)
        params.rightMargin = layout.context.dip(2)
    }
}
