/*
 * Sets layout params so a bottom bar spans the parent's full width at the height taken from
 * AppUtils.bottomBarHeight.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import ixsano.sshtcompany.com.cn.utils.AppUtils

internal object MineInfoActivityInitLayoutBottomBar : (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = matchParent
            height = AppUtils.bottomBarHeight
        }
    }
}
