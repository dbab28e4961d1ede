package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

/**
 * Fixed 120dp width for the province wheel. The city wheel takes whatever width is left.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal class MineInfoActivityPickerWidth(private val layout: _LinearLayout) : Lambda<Unit>(1), (LinearLayout.LayoutParams) -> Unit {
    override operator fun invoke(param: LinearLayout.LayoutParams) {
        with(param) {
            width = layout.context.dip(120)
        }
    }
}
