/*
 * Gives a LinearLayout child full width and a height taken from the min_panel_height dimension
 * resource.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import com.xm.lovemiyue.R
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.jetbrains.anko.matchParent

internal object ChatActivityMinPanelParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = matchParent
        // Uses AppUtils.context rather than a layout's context, and getDimensionPixelSize yields
        // whole pixels.
        lp.height = AppUtils.context.resources.getDimensionPixelSize(R.dimen.min_panel_height)
    }
}
