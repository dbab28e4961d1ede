/*
 * Layout-params initializer that centres a RelativeLayout child horizontally in its parent.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object CenterHorizontally : (RelativeLayout.LayoutParams) -> Unit {
	override fun invoke(params: RelativeLayout.LayoutParams) {
		params.addRule(RelativeLayout.CENTER_HORIZONTAL)
	}
}
