package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

class PrivilegeFragmentTopMargin5D(private val layout: _LinearLayout) : Lambda<Unit>(1), Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
        // Only the top margin changes; density 2 makes this 10 px.
        param.topMargin = layout.context.dip(5)
    }

}
