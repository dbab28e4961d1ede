/*
 * Fills an Anko alert dialog for editing the QQ number, with a custom view and OK and Cancel
 * buttons. OK stores non-empty input on the activity's _tmpMine and shows it in view.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.toast

internal class EditQqDialogBuilder(
        private val activity: MineInfoActivity,
        val inputView: Ref.ObjectRef<EditText?>,
        private val view: TextView) : Function1<AlertDialogBuilder, Unit> {

    override operator fun invoke(builder: AlertDialogBuilder) {
        builder.apply {
            title("QQ")
            customView(EditQqCustomView(this@EditQqDialogBuilder))

            okButton {
                // The field is read when OK is clicked, and a null element counts as empty, so
                // nothing is saved and only a toast appears.
                if (inputView.element?.text.isNullOrEmpty()) {
                    activity.toast("qq号码不能为空")
                } else {
                    activity._tmpMine.qq = "${inputView.element?.text ?: ""}"
                    view.text = activity._tmpMine.qq
                }
            }

            cancelButton { }
        }
    }
}
