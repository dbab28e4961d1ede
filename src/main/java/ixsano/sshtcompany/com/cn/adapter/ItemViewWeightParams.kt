/*
 * Sets weight 1 but keeps the width, so the weight splits only the space left over.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object ItemViewWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.weight = 1f
    }
}
