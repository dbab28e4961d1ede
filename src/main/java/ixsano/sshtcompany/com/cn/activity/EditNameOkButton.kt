/*
 * Handles OK on the nickname dialog. Missing or empty input shows a "cannot be empty" toast;
 * otherwise the text becomes the activity's pending name and is shown in the target TextView.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import org.jetbrains.anko.toast

internal class EditNameOkButton(private val builder: EditNameDialogBuilder) : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
		if (builder.inputView.element?.text.isNullOrEmpty()) {
			builder.activity.toast("昵称不能为空")
		} else {
			builder.activity._tmpMine.name = builder.inputView.element?.text?.toString() ?: ""
			builder.view.text = builder.activity._tmpMine.name
		}
	}

}
