/*
 * Adds the center-in-parent rule to RelativeLayout params, so the child is centered both
 * horizontally and vertically.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

internal object SetupInitCenterRule : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) = params.run {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
