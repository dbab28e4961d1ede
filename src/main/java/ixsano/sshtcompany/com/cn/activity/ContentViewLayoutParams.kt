/*
 * Initializes layout params for a full-width strip one dip tall. The height is converted to pixels
 * through the layout's context, so it stays one dip at any screen density.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko._LinearLayout

internal class ContentViewLayoutParams(
        private val layout: _LinearLayout,
        private val activity: SetupActivity
    ) : (LinearLayout.LayoutParams) -> Unit
{
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = layout.context.dip(1)
    }
}
