/*
 * Sets a LinearLayout child's right margin to 5 dip; the dip-to-pixel conversion uses the held
 * layout's context, so the pixel value depends on that screen's density.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MessageViewRightToLeftRightMarginParams(private val layout: _LinearLayout) :
    Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) =
        params.run { rightMargin = layout.context.dip(5) }
}
