/*
 * A stateless no-op for LinearLayout params that leaves every field as it was given.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.LinearLayout

object PrivilegeFragmentEmptyParams : Function1<LinearLayout.LayoutParams, Unit> {
    override fun invoke(param: LinearLayout.LayoutParams) {
    }

}
