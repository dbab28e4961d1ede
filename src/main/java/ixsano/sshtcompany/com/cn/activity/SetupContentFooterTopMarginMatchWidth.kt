/*
 * Stretches a LinearLayout child to the parent's full width and pushes it down with a 10 dp top
 * margin.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class SetupContentFooterTopMarginMatchWidth(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
        // The dp value is scaled by the layout context's screen density, so on a density-3 screen
        // it becomes 30 px.
        topMargin = layout.context.dip(10)
    }
}
