/*
 * Makes the avatar a 60 dp square and centres it vertically, which takes effect in a horizontal
 * LinearLayout whose row is taller than 60 dp.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.Gravity
import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

internal class ItemViewAvatarParams(
    private val layout: _LinearLayout
) : (LinearLayout.LayoutParams) -> Unit {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = layout.context.dip(60)
        params.height = layout.context.dip(60)
        params.gravity = Gravity.CENTER_VERTICAL
    }
}
