/*
 * Builds the mobile-number dialog body, a padded vertical layout holding one single-line
 * phone-input field, and publishes that field through the builder's shared holder.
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

internal class EditMobileCustomView(private val builder: EditMobileDialogBuilder) : (ViewManager) -> Unit {
	override fun invoke(parent: ViewManager) {
		parent.verticalLayout {
			padding = dip(5)
			// Must be assigned here because EditMobileOkButton reads this holder, and a null
			// holder makes OK treat the input as empty.
			builder.inputView.element = editText {
				hint = "请输入手机号码"
				textSize = 14f
				textColor = Color.BLACK
				maxLines = 1
				inputType = InputType.TYPE_CLASS_PHONE
			}
		}
	}
}
