/*
 * A stateless singleton lparams block that stretches a child to the parent's width and leaves
 * every other setting as it was.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object MomentMatchWidthParams : (LinearLayout.LayoutParams) -> Unit {//lambda
    /**
     * Only width changes; height keeps whatever value it already had.
     */
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
    }
}
