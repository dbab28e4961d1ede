/*
 * Reusable init block for LinearLayout params: full width, 200dp height, 10dp side margins and 5dp
 * top and bottom margins. The dp values are converted with the given layout's context.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalMargin

class FixedHeightRowLayoutParams(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(params: LinearLayout.LayoutParams) {
		params.width= matchParent
		params.height= layout.context.dip(200)
		params.horizontalMargin=layout.context.dip(10)
		params.verticalMargin=layout.context.dip(5)
	}
}
