package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

object FullSizeParams : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(it: LinearLayout.LayoutParams) {
		it.width= matchParent
		it.height= matchParent
	}
}
