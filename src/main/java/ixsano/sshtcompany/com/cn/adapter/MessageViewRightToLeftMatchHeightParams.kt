/*
 * Makes a RelativeLayout child as tall as its parent by setting height to match_parent; other
 * fields are left unchanged.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.RelativeLayout
import org.jetbrains.anko.matchParent

internal object MessageViewRightToLeftMatchHeightParams :
    Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) =
        params.run { height = matchParent }
}
