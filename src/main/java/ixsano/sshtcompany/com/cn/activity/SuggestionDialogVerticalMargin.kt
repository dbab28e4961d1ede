/*
 * Initializes layout params that set only a 5 dip top and bottom margin on the feedback title and
 * leave its width and height untouched.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko._LinearLayout

internal class SuggestionDialogVerticalMargin(
        private val layout: _LinearLayout
    ) : (LinearLayout.LayoutParams) -> Unit
{
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.verticalMargin = layout.context.dip(5)
    }
}
