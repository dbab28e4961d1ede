package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

object PasswordDialogFirstButtonListener : (DialogInterface) -> Unit {
    /**
     * Button handler with no action of its own.
     */
    override fun invoke(it: DialogInterface) {
    }
}
