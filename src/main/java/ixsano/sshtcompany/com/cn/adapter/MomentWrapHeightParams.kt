/*
 * A stateless singleton lparams block that makes a child span its parent's width and fit its
 * content's height.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

internal object MomentWrapHeightParams : (LinearLayout.LayoutParams) -> Unit {//lambda
    /**
     * Full parent width, with height sized to the content.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = wrapContent
    }
}
