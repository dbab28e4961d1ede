package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

/**分割线 宽度充满，高度1*/
internal class MatchWidthDividerParams(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        // 1dp is converted to pixels, so the line looks equally thin at every density.
        params.height = layout.context.dip(1)
    }
}
