/*
 * Same effect as MatchWidthParams: a stateless singleton that sets only the width to match the
 * parent and keeps the height.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

/** 宽度充满*/
internal object MatchWidthRowParams : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
    }
}
