/*
 * Makes the view fill its parent's width and leaves the height and every other field untouched.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object ItemViewMatchWidthParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
    }
}
