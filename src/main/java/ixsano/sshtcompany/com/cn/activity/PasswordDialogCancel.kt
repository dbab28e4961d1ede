/*
 * A dialog callback whose invoke does nothing with the dialog.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

object PasswordDialogCancel : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
	}
}
