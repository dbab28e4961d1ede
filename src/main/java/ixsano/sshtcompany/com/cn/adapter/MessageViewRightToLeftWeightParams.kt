/*
 * Makes a LinearLayout child fill both dimensions with weight 1, so it shares leftover space with
 * any other weighted siblings in the row.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

internal object MessageViewRightToLeftWeightParams : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
        height = matchParent
        weight = 1f
    }
}
