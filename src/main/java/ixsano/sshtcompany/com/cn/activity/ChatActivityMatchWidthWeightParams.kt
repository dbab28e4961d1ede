/*
 * A singleton that makes a LinearLayout child full width and lets it fill the leftover space.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object ChatActivityMatchWidthWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = matchParent
        // Zero height plus weight 1 hands this child the remaining vertical space of a vertical
        // parent.
        lp.height = 0
        lp.weight = 1F
    }
}
