/*
 * Gives an info-block item a 5dp bottom margin and a 12dp left margin, converted through the
 * layout's context, while width and height are left untouched.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class InfoBlockItemMargins(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.bottomMargin = layout.context.dip(5)
        params.leftMargin = layout.context.dip(12)
    }
}
