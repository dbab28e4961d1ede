/*
 * Layout-params initializer for a full-width spacer 80dp tall, where dip(80) converts through the
 * layout passed to the constructor.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

// PayActivity UI
class PayBottomSpacerParams(val view: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = view.dip(80)
    }
}
