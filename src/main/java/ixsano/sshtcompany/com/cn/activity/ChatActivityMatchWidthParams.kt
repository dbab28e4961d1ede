/*
 * A stateless singleton that stretches a LinearLayout child to full width, leaving its height and
 * weight untouched.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object ChatActivityMatchWidthParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = matchParent
    }
}
