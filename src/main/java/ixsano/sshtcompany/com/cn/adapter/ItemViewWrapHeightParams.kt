/*
 * Fills the parent's width while letting the height follow the view's own measured content.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

internal object ItemViewWrapHeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = wrapContent
    }
}
