/*
 * Adapts a no-argument callback into a view click handler and ignores the clicked view.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.View

internal class ViewHolderAvatarClick(private val onClick: () -> Unit) : Function1<View?, Unit> {
    override fun invoke(view: View?) = onClick.invoke()
}
