/*
 * Sets a LinearLayout child to full parent width and a fixed 40 dp height, converted to pixels
 * through the wrapped layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class SetupInitTitleHeight(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
        height = layout.context.dip(40)
    }
}
