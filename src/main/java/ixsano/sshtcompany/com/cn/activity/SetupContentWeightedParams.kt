/*
 * Fills the parent's height and, in a horizontal parent, uses zero width with weight 1 to share
 * the space left by other children.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

internal object SetupContentWeightedParams  : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = 0
        height = matchParent
        weight = 1f
    }
}
