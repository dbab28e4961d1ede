/*
 * Centres a RelativeLayout child vertically and gives it a 10 dp left margin, converted to pixels
 * with the enclosing layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

class CenterVerticalLeftMarginParams(val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.leftMargin = layout.context.dip(10)
    }

}
