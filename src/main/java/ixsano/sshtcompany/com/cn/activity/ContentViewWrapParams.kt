/*
 * Initializes layout params that size a child to its content, with a 5 dip margin above and below.
 * The dip value is converted through the layout's context, for example to 10 px at density 2.0.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout

internal class ContentViewWrapParams(
        private val layout: _LinearLayout
    ) : (LinearLayout.LayoutParams) -> Unit
{
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = wrapContent
        params.height = wrapContent
        params.verticalMargin = layout.context.dip(5)
    }
}
