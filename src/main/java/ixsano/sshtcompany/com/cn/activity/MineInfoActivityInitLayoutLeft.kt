package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

/**
 * Pins the view to the parent's left edge, centred vertically, with a 10dp inset from that edge.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal class MineInfoActivityInitLayoutLeft(private val layout: _RelativeLayout) : Lambda<Unit>(1), (RelativeLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: RelativeLayout.LayoutParams) {
        with(param) {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = layout.context.dip(10)
        }
    }
}
