/*
 * Zero width with weight 2 gives this view twice the horizontal share of a weight-1 sibling.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

/**weight 2*/
internal object WeightTwoParams : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 2f
    }
}
