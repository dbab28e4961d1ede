/*
 * Empty cancel handler for the nickname dialog; pressing cancel runs no action of its own.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object EditNameCancelButton : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
	}

}
