package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import com.xm.lovemiyue.R
import org.jetbrains.anko.matchParent

internal object ChatActivityMinPanelParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        // Fills the parent width; height comes from min_panel_height.
        lp.width = matchParent
        lp.height = R.dimen.min_panel_height
    }
}
