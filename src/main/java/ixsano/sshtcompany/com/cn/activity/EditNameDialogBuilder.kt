/*
 * Sets up the nickname alert dialog with a title, the custom input body, and OK and cancel
 * handlers. It passes itself down so they share the activity, the EditText holder and the target
 * TextView.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertDialogBuilder

internal class EditNameDialogBuilder(internal val activity: MineInfoActivity, internal val inputView: Ref.ObjectRef<EditText?>, internal val view: TextView) : Function1<AlertDialogBuilder, Unit> {
	override fun invoke(builder: AlertDialogBuilder) {
		builder.run {
			// Non-cancellable: back presses and outside taps do not close it, so only the buttons
			// end it.
			cancellable(false)
			title("昵称")
			customView(EditNameCustomView(this@EditNameDialogBuilder))
			okButton(EditNameOkButton(this@EditNameDialogBuilder))
			cancelButton(EditNameCancelButton)
		}

	}

}
