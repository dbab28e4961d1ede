/*
 * Builds the feedback dialog's body, a centred title over a borderless multi-line text field, then
 * attaches the OK and cancel handlers to the builder. The field's id R.id.suggestion_content is
 * how SuggestionDialogOk finds the typed text, so the two must stay in step.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.ViewManager
import com.xm.lovemiyue.R
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

internal class SuggestionDialogContent(
        private val builder: AlertDialogBuilder
    ) : (ViewManager) -> Unit
{
    override fun invoke(viewManager: ViewManager) {
        viewManager.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            textView("意见反馈") {
                textSize = 14f
                textColor = Color.BLACK
            }.lparams(init = SuggestionDialogVerticalMargin(this))

            editText {
                id = R.id.suggestion_content
                padding = dip(5)
                gravity = Gravity.TOP or Gravity.LEFT
                hint = "反馈内容"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                minLines = 6
                isVerticalScrollBarEnabled = true
                // Setting the background to null removes the default field background, including
                // its underline.
                backgroundDrawable = null
            }.lparams(init = SuggestionDialogSize(this))

        }
        // The buttons go on the builder, not on the view manager, because they belong to the
        // dialog frame and not to the custom view.
        builder.okButton(SuggestionDialogOk)
        builder.cancelButton(SuggestionDialogCancel)

    }
}
