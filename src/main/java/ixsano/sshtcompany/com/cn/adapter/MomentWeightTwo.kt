/*
 * With zero width and weight 2, this child gets twice the spare space of a weight-1 sibling in a
 * horizontal LinearLayout.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object MomentWeightTwo : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 2.toFloat()
    }
}
