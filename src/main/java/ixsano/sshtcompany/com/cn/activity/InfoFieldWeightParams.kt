/*
 * With width 0 and weight 1, the child's width comes only from its weight, so it splits the spare
 * space with any other weighted siblings.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

object InfoFieldWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = 0
        params.weight = 1f
    }
}
