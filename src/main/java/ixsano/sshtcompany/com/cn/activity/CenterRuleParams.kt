package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

object CenterRuleParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(p1: RelativeLayout.LayoutParams) {
        p1.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
