/*
 * Adds a vertical-centering rule to the passed RelativeLayout params, leaving the horizontal
 * position untouched.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.RelativeLayout

internal object MessageViewRightToLeftCenterParamsAlt :
    Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) =
        params.run { addRule(RelativeLayout.CENTER_VERTICAL) }
}
