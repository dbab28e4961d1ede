/*
 * Fills the parent's width and, in a vertical parent, uses zero height with weight 1 to share the
 * space left by other children.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

internal object SetupContentWeightedHeight : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
        height = 0
        weight = 1f
    }
}
