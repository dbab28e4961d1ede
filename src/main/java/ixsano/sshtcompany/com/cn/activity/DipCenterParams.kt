/*
 * Sets a relative-layout child to 50 dp wide, converted through the layout's context, and centers
 * it in its parent, leaving its height unchanged.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

class DipCenterParams(private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.width = layout.context.dip(50)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
