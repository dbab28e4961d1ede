/*
 * Centres a child both horizontally and vertically inside its RelativeLayout parent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

internal object MineInfoActivityInitLayoutCenter : (RelativeLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: RelativeLayout.LayoutParams) {
        with(param) {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}
