/*
 * With zero width and weight 1, a horizontal LinearLayout sizes this child by its share of spare
 * space.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object MomentWeightOne : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1.0f
    }
}
