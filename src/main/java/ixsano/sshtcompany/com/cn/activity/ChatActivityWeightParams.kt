/*
 * A stateless singleton that gives a LinearLayout child the leftover width by weight, with a
 * height fitting its content.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.wrapContent

internal object ChatActivityWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = 0
        lp.height = wrapContent
        lp.weight = 1F
    }
}
