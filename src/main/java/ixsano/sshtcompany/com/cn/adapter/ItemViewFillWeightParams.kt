/*
 * Sets weight 1 so the view takes a share of the LinearLayout's leftover space.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object ItemViewFillWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.weight = 1f
    }
}
