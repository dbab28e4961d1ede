/*
 * Builds the password-change dialog body as a vertical stack: a title, then three label-and-field
 * rows for the old, new and repeated password. Each field carries a resource id that the confirm
 * handler later looks up to read the typed text, so those ids and this layout must stay in step.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.ViewManager
import com.xm.lovemiyue.R
import org.jetbrains.anko.*

object PasswordDialogLayout : (ViewManager) -> Unit {
    override fun invoke(ui: ViewManager) {
		ui.apply {
		verticalLayout {
			gravity = Gravity.CENTER_HORIZONTAL
			padding = dip(5)
			// The title gets vertical margin so it is spaced apart from the rows below it.
			textView {
				text = "修改密码"
				textSize = 14f
				textColor = Color.BLACK
			}.lparams {
				verticalMargin = dip(5)
			}
			linearLayout {
				textView {
					text = "原始密码:"
					textSize = 14f
					textColor = Color.BLACK
				}
				editText {
					id = R.id.password_old
					// The password input variation plus the transformation method mask the
					// characters as they are typed.
					inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
					transformationMethod = PasswordTransformationMethod.getInstance()
				}.lparams {
					// The field fills whatever width the label leaves in its row.
					width = matchParent
				}
			}
			linearLayout {
				textView {
					// The two trailing spaces pad this shorter label toward the width of the other
					// two labels.
					text = "新密码:  "
					textSize = 14f
					textColor = Color.BLACK
				}
				editText {
					id = R.id.password_new
					inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
					transformationMethod = PasswordTransformationMethod.getInstance()
				}.lparams {
					width = matchParent
				}
			}
			linearLayout {
				textView {
					text = "确认密码:"
					textSize = 14f
					textColor = Color.BLACK
				}
				editText {
					id = R.id.password_again
					inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
					transformationMethod = PasswordTransformationMethod.getInstance()
				}.lparams {
					width = matchParent
				}
			}
		}
	}}
}
