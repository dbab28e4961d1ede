/*
 * Builds the body of a change-password dialog that the user can only leave through its buttons. It
 * stacks three label and field pairs, for the current, new and repeated password, in one vertical
 * layout, then adds OK and cancel buttons. No field has an id.
 */
package ixsano.sshtcompany.com.cn.activity

import android.text.InputType
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

internal object AlertPasswordDialog: (AlertDialogBuilder) -> Unit {

    override fun invoke(builder: AlertDialogBuilder) {
        builder.apply {
            // Turns off the back key and touches outside the dialog, so only the two buttons close
            // it.
            cancellable(false)
            customView {
                verticalLayout {
                    textView("当前密码") {
                        padding = dip(5)
                    }
                    editText {
                        padding = dip(5)
                        // The password variation only takes effect when combined with
                        // TYPE_CLASS_TEXT, and together they mask the typed characters.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    textView("新的密码") {
                        padding = dip(5)
                    }.lparams { verticalMargin = dip(5) }
                    editText {
                        padding = dip(5)
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    textView("重复密码") {
                        padding = dip(5)
                    }.lparams { verticalMargin = dip(5) }
                    editText {
                        padding = dip(5)
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                }
            }
            okButton { }
            builder.cancelButton { }
        }
    }
}
