package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalMargin

internal class ChatActivityDividerParams(
        private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        // A 1 dip wide, full-height strip with 2 dip margins above and below.
        lp.width = layout.context.dip(1)
        lp.height = matchParent
        lp.verticalMargin = layout.context.dip(2)
    }
}
