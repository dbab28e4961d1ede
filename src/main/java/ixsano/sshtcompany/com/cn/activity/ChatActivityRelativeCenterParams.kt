/*
 * A stateless singleton that centres a RelativeLayout child both horizontally and vertically
 * within its parent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout
import org.jetbrains.anko.centerInParent

internal object ChatActivityRelativeCenterParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(lp: RelativeLayout.LayoutParams) {
        lp.centerInParent()
    }
}
