package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import kotlin.jvm.internal.Lambda

/**
 * Centres the view both ways in the parent. It uses no margins, so it ignores sibling positions.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal object MineInfoActivityInitLayoutCenter : Lambda<Unit>(1), (RelativeLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: RelativeLayout.LayoutParams) {
        with(param) {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}
