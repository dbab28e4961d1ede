/*
 * Centers a RelativeLayout child vertically and sets a 10 dp left margin, converted to pixels
 * through the wrapped layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

internal class SetupInitLeftMarginCenter(private val layout: _RelativeLayout) : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) = params.run {
        addRule(RelativeLayout.CENTER_VERTICAL)
        leftMargin = layout.context.dip(10)
    }
}
