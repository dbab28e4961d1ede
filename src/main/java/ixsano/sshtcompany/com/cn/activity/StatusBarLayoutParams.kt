package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import ixsano.sshtcompany.com.cn.utils.AppUtils

object StatusBarLayoutParams:(LinearLayout.LayoutParams) ->Unit{
    override fun invoke(p1: LinearLayout.LayoutParams) {
        p1.width = matchParent
        p1.height = AppUtils.getStatusBarHeight()
    }
}
