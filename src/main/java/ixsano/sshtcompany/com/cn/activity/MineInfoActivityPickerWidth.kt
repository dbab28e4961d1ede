/*
 * Sets a fixed width of 120 dp, converted to pixels with the given layout's context; the height is
 * left untouched.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class MineInfoActivityPickerWidth(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = layout.context.dip(120)
        }
    }
}
