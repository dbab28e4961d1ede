/*
 * Sets layout params so a divider spans the full parent width and is one dip tall, with dip
 * converted through the given layout.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.*

class SetupDividerParams(private val layout: _LinearLayout) : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.dip(1)
    }
}
