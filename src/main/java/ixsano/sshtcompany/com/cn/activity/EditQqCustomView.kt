/*
 * Builds the QQ-number dialog body, a padded vertical layout with one single-line field. The field
 * is stored in the builder's shared holder so code holding the same builder can read it later.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.text.InputType
import android.view.ViewManager
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout

internal class EditQqCustomView(private val builder: EditQqDialogBuilder) : (ViewManager) -> Unit {
	override fun invoke(parent: ViewManager) {
		parent.verticalLayout {
			padding = dip(5)
			builder.inputView.element = editText {
				hint = "请输入qq号码"
				textSize = 14f
				textColor = Color.BLACK
				maxLines = 1
				// Numeric input class, so the keyboard offers digits.
				inputType = InputType.TYPE_CLASS_NUMBER
			}
		}
	}
}
