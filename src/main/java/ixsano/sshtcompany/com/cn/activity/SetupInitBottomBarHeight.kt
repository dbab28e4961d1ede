/*
 * Gives a LinearLayout child full parent width and a height in pixels taken from
 * AppUtils.bottomBarHeight at the moment it is invoked.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

import ixsano.sshtcompany.com.cn.utils.AppUtils

internal object SetupInitBottomBarHeight : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
        height = AppUtils.bottomBarHeight
    }
}
