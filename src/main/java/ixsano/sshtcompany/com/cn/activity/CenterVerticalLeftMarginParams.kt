package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

class CenterVerticalLeftMarginParams(val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(p1: RelativeLayout.LayoutParams) {
        p1.addRule(RelativeLayout.CENTER_VERTICAL)
        p1.leftMargin = layout.context.dip(10)
    }

}
