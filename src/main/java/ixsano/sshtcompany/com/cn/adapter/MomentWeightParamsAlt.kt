/*
 * A stateless singleton lparams block that gives a child weight 1 and changes nothing else.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object MomentWeightParamsAlt : (LinearLayout.LayoutParams) -> Unit {//lambda
    /**
     * Weight 1 gives this child a share of leftover space.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.weight = 1f
    }
}
