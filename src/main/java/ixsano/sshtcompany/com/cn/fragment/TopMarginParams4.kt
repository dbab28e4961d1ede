/*
 * Layout-params initializer that sets a 5dp top margin in pixels from the layout's context; at
 * density 2.0 that is 10 px.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class TopMarginParams4(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(params: LinearLayout.LayoutParams) {
		params.topMargin = layout.context.dip(5)
	}
}
