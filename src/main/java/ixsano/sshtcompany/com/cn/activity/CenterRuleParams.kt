/*
 * Adds the CENTER_IN_PARENT rule, so a RelativeLayout child is centred both horizontally and
 * vertically.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

object CenterRuleParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
