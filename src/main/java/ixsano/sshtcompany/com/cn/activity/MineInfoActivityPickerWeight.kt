package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import kotlin.jvm.internal.Lambda

/**
 * Width 0 with weight 1 gives this view all space left after fixed-width siblings.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal object MineInfoActivityPickerWeight : Lambda<Unit>(1), (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = 0
            weight = 1.0F
        }
    }
}
