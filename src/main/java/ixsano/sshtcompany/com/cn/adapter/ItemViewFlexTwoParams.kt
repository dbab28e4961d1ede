/*
 * Width 0 and weight 2 give this view twice the space of each weight-1 sibling.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object ItemViewFlexTwoParams : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 2f
    }
}
