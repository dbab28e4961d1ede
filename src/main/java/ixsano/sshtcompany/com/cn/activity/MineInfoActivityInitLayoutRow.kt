/*
 * Gives a LinearLayout row the parent's full width and a fixed 40 dp height, converted to pixels
 * with the given layout's context.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

internal class MineInfoActivityInitLayoutRow(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = matchParent
            height = layout.context.dip(40)
        }
    }
}
