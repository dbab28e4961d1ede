package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalMargin

class FixedHeightRowLayoutParams(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(it: LinearLayout.LayoutParams) {
		it.width= matchParent
		it.height= layout.context.dip(200)
		it.horizontalMargin=layout.context.dip(10)
		it.verticalMargin=layout.context.dip(5)
	}
}
