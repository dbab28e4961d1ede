/*
 * Layout-params initializer that stretches a LinearLayout child to fill its parent both ways.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

object FullSizeParams : (LinearLayout.LayoutParams) -> Unit {
	override fun invoke(params: LinearLayout.LayoutParams) {
		params.width= matchParent
		params.height= matchParent
	}
}
