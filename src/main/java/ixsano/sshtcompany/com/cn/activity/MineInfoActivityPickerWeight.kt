/*
 * A width of 0 with weight 1 makes the child fill whatever width its siblings leave.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

internal object MineInfoActivityPickerWeight : (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = 0
            weight = 1.0F
        }
    }
}
