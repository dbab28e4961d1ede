/*
 * Layout-params initializer for an info block inside an Anko _LinearLayout: full width plus a 10dp
 * bottom gap, converted to pixels with that layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class InfoBlockBottomGapParams(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.bottomMargin = layout.context.dip(10)
    }
}
