/*
 * Adds a rule that centers a RelativeLayout child both horizontally and vertically within its
 * parent.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.RelativeLayout

internal object MessageViewRightToLeftCenterParams : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) =
        params.run { addRule(RelativeLayout.CENTER_IN_PARENT) }
}
