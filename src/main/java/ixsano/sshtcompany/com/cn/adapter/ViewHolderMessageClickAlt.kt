/*
 * Click handler that forwards the fixed message given at construction to the callback and ignores
 * the clicked view.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.view.View
import ixsano.sshtcompany.com.cn.bean.Message

internal class ViewHolderMessageClickAlt(
    private val onClick: (Message<*>) -> Unit,
    private val message: Message<*>
) : Function1<View?, Unit> {
    override fun invoke(view: View?) = onClick.invoke(message)
}
