/*
 * Single-purpose initializer: whatever LinearLayout params it receives get their width set to
 * match the parent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

internal object SetupContentMatchWidth : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
    }
}
