/*
 * Handles OK on the mobile dialog. Missing or empty input shows a "cannot be empty" toast;
 * otherwise the text is stored as the activity's pending mobile and copied into the target
 * TextView.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import org.jetbrains.anko.toast

internal class EditMobileOkButton(private val builder: EditMobileDialogBuilder) : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
		if (builder.inputView.element?.text.isNullOrEmpty()) {
			builder.activity.toast("手机号码不能为空")
		} else {
			builder.activity._tmpMine.mobile = builder.inputView.element?.text?.toString() ?: ""
			builder.view.text = builder.activity._tmpMine.mobile
		}
	}

}
