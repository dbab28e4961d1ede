/*
 * A stateless singleton lparams block that sets only a child's weight, leaving its width and
 * height as they were.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object MomentWeightParams : (LinearLayout.LayoutParams) -> Unit {//lambda
    /**
     * Weight 1 shares leftover space with any other weighted siblings.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.weight = 1f
    }
}
