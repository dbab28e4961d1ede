/*
 * Layout-params initializer that makes a LinearLayout child fill its parent in both width and
 * height.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent

// PersonalActivity UI
object FullSizeLayoutParams : Function1<LinearLayout.LayoutParams, Unit> {

    override fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = matchParent
    }


}
