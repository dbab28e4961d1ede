package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

/**分割线 宽度充满，高度1，左边距12*/
internal class InfoBlockDividerParams(private val layout: _LinearLayout) : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        // Height is 1dp in pixels, e.g. 3px at density 3.0; 12dp left matches
        // InfoBlockItemMargins.
        params.height = layout.context.dip(1)
        params.leftMargin = layout.context.dip(12)
    }
}
