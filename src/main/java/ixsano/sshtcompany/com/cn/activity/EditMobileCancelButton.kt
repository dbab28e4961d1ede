/*
 * Empty cancel handler for the mobile-number dialog; pressing cancel runs no action of its own.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object EditMobileCancelButton : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
	}

}
