/*
 * Sets a linear-layout child to 60 dp wide, converted through the layout's context, with its
 * height wrapping its content.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class DipWidthWrapHeightParams(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(60)
        params.height = org.jetbrains.anko.wrapContent
    }
}
