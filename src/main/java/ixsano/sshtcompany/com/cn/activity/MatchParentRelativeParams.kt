/*
 * A stateless singleton that makes a relative-layout child fill its parent in both width and
 * height.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

object MatchParentRelativeParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.width = org.jetbrains.anko.matchParent
        params.height = org.jetbrains.anko.matchParent
    }

}
