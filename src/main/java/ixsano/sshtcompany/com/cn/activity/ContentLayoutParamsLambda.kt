/*
 * Layout params that make a view fill the leftover height of a vertical LinearLayout: zero height
 * with weight 1 takes the remaining space.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object ContentLayoutParamsLambda : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = 0
        params.weight = 1f
    }
}
