/*
 * Builds the nickname dialog body, a padded vertical layout with one single-line text field. The
 * field goes into the builder's holder for EditNameOkButton and gets a watcher that filters and
 * limits its text as it changes.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.view.ViewManager
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.textChangedListener
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout

internal class EditNameCustomView(internal val builder: EditNameDialogBuilder) : (ViewManager) -> Unit {
	override fun invoke(parent: ViewManager) {
		parent.verticalLayout {
			padding = dip(5)
			builder.inputView.element = editText {
				hint = "请输入昵称"
				textSize = 14f
				textColor = Color.BLACK
				maxLines = 1
				// The watcher setup receives this view so the callback can reach the activity
				// through customView.builder.
				textChangedListener(EditNameTextWatcherSetup(this@EditNameCustomView))

			}
		}
	}
}
