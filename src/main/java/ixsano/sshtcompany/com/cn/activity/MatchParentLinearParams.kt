/*
 * A stateless singleton that makes a linear-layout child fill its parent in both width and height.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

object MatchParentLinearParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = org.jetbrains.anko.matchParent
        params.height = org.jetbrains.anko.matchParent
    }
}
