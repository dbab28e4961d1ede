/*
 * A stateless singleton that gives a RelativeLayout child full parent width and a height that fits
 * its own content.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

internal object ChatActivityMatchWrapRelativeParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(lp: RelativeLayout.LayoutParams) {
        lp.width = matchParent
        lp.height = wrapContent
    }
}
