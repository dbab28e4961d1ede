/*
 * Zero width lets a horizontal LinearLayout share its space by weight, and this view takes one
 * share.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

/**weight 1*/
internal object WeightOneParams : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1f
    }
}
