/*
 * Click handler that ignores the clicked view, which may be null, and does nothing.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.View

internal object MessageViewRightToLeftClickNoop : Function1<View?, Unit> {
    override fun invoke(view: View?) = Unit
}
