/*
 * Makes a LinearLayout child full width and exactly as tall as AppUtils.getStatusBarHeight
 * reports, and that height is read anew on each invoke.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import ixsano.sshtcompany.com.cn.utils.AppUtils

object StatusBarLayoutParams:(LinearLayout.LayoutParams) ->Unit{
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = AppUtils.getStatusBarHeight()
    }
}
