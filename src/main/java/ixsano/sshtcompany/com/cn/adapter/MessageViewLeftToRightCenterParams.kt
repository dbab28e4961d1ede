/*
 * Adds a vertical-centering rule to a RelativeLayout child's layout params, mutating them in
 * place.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.RelativeLayout

internal object MessageViewLeftToRightCenterParams : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) =
        params.run { addRule(RelativeLayout.CENTER_VERTICAL) }
}
