/*
 * A stateless singleton lparams block that makes a child share a horizontal row's width by weight
 * alone.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object MomentFlexOneParams : (LinearLayout.LayoutParams) -> Unit {//lambda
    /**
     * In a horizontal parent, zero width makes the size come only from weight.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1f
    }
}
