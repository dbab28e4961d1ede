/*
 * Width 0 and weight 1: sharing 300 px with one weight-2 sibling, this view gets 100 px.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout

internal object ItemViewFlexOneParams : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1f
    }
}
