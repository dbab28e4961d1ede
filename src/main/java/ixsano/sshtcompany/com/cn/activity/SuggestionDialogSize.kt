/*
 * Initializes layout params that give the feedback field full width and a fixed height of 200 dip,
 * for example 600 px on a density 3.0 screen.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko._LinearLayout

internal class SuggestionDialogSize(
        private val layout: _LinearLayout
    ) : (LinearLayout.LayoutParams) -> Unit
{
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(200)
    }
}
