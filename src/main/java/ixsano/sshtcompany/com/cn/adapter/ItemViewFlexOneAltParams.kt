/*
 * Width 0 plus weight 1 makes the width come only from the weighted share.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object ItemViewFlexOneAltParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1f
    }
}
