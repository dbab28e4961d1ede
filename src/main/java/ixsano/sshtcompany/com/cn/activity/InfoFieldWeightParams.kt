package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

object InfoFieldWeightParams : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(p1: LinearLayout.LayoutParams) {
        p1.width = 0
        p1.weight = 1f
    }
}
