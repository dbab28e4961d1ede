/*
 * Fills an Anko alert dialog for editing the WeChat ID. It builds a padded vertical layout holding
 * one single-line text field, keeps that field in the shared inputView reference, and on OK copies
 * non-empty text to the activity's _tmpMine and then to view.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout

internal class EditWechatDialogBuilder(
        private val activity: MineInfoActivity,
        private val inputView: Ref.ObjectRef<EditText?>,
        private val view: TextView) : Function1<AlertDialogBuilder, Unit> {

    override operator fun invoke(builder: AlertDialogBuilder) {
        builder.apply {
            title("微信")
            customView {
                verticalLayout {
                    padding = dip(5)

                    // The field is assigned while the dialog content is built, so the OK handler
                    // below can read the same field later through the reference.
                    inputView.element = editText {
                        hint = "请输入微信号"
                        textSize = 14f
                        textColor = Color.BLACK
                        maxLines = 1
                        inputType = InputType.TYPE_CLASS_TEXT
                    }
                }
            }

            okButton {
                // If the field is null or blank, only a toast is shown and _tmpMine keeps its old
                // value.
                if (inputView.element?.text.isNullOrEmpty()) {
                    activity.toast("微信号不能为空")
                } else {
                    activity._tmpMine.wechat = "${inputView.element?.text ?: ""}"
                    view.text = activity._tmpMine.wechat
                }
            }

            // Cancel leaves both _tmpMine and view unchanged.
            cancelButton { }
        }
    }
}
