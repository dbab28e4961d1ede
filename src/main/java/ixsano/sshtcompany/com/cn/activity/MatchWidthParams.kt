/*
 * Stateless singleton params initializer that sets only the width to match the parent and leaves
 * the height as it was.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

/** 宽度充满*/
internal object MatchWidthParams : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
    }
}
