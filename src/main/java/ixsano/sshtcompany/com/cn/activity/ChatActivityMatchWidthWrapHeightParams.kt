/*
 * A stateless singleton that gives a LinearLayout child full parent width and a height that fits
 * its own content.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

internal object ChatActivityMatchWidthWrapHeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(lp: LinearLayout.LayoutParams) {
        lp.width = matchParent
        lp.height =wrapContent
    }
}
