/*
 * Layout-params initializer that only widens a LinearLayout child to match its parent, keeping
 * whatever height it had.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

internal object SetupContentBottomInnerMatchWidth : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
    }
}
