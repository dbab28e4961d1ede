package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout
import kotlin.jvm.internal.Lambda

/**
 * Does nothing, so the params keep the values the parent layout gave them.
 */
object PrivilegeFragmentEmptyParams : Lambda<Unit>(1), Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
    }

}
