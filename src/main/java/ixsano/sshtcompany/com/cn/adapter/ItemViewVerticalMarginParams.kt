/*
 * Adds 4 dp of margin above and below the view; Anko's verticalMargin setter writes topMargin and
 * bottomMargin together.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

internal class ItemViewVerticalMarginParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.verticalMargin = layout.context.dip(4)
    }
}
