/*
 * Click handler that passes the message captured at construction to the callback, whichever view
 * was clicked.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.View
import ixsano.sshtcompany.com.cn.bean.Message

internal class ViewHolderMessageClick(
    private val onClick: (Message<*>) -> Unit,
    private val message: Message<*>
) : Function1<View?, Unit> {
    override fun invoke(view: View?) = onClick.invoke(message)
}
