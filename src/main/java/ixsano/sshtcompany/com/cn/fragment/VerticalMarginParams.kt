/*
 * Layout-params initializer whose verticalMargin sets both top and bottom margins to 5dp in
 * pixels; at density 3.0 that is 15 px each.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

class VerticalMarginParams(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(params: LinearLayout.LayoutParams) {
		params.verticalMargin = layout.context.dip(5)
	}
}
