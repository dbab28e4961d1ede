package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object CenterHorizontally : (RelativeLayout.LayoutParams) -> Unit {
	override fun invoke(it: RelativeLayout.LayoutParams) {
		it.addRule(RelativeLayout.CENTER_HORIZONTAL)
	}
}
