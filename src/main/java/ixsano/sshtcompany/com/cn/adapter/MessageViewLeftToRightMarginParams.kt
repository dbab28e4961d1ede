/*
 * Sets a LinearLayout child's left margin to 5 dip, converted to pixels using the held layout's
 * context, so the result follows that screen's density.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MessageViewLeftToRightMarginParams(private val layout: _LinearLayout) :
    Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) =
        params.run { leftMargin = layout.context.dip(5) }
}
