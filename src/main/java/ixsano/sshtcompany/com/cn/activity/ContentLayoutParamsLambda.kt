package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object ContentLayoutParamsLambda : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(p1: LinearLayout.LayoutParams) {
        p1.width = matchParent
        // Zero height with weight 1 makes the view take the parent's remaining space.
        p1.height = 0
        p1.weight = 1f
    }
}
