/*
 * Callable object that gives a LinearLayout child the parent's full width, leaving its height and
 * margins as they are.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout

import org.jetbrains.anko.matchParent

internal object SetupContentInnerMatchWidth  : (LinearLayout.LayoutParams) -> Unit {
    override fun invoke(params: LinearLayout.LayoutParams) = params.run {
        width = matchParent
    }
}
