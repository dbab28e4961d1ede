/*
 * Stretches the banner across the parent's full width and fixes its height at 300 dp, converted to
 * pixels with the layout's display density.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class ItemViewBannerParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(300)
    }
}
