/*
 * Gives a relative-layout child the full width of its parent and a height taken from AppUtils'
 * status bar height on each call.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import ixsano.sshtcompany.com.cn.utils.AppUtils

object StatusBarHeightParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.width = org.jetbrains.anko.matchParent
        params.height = AppUtils.getStatusBarHeight()
    }

}
