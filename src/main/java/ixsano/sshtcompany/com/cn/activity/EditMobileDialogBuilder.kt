/*
 * Sets up the mobile-number alert dialog with a title, the custom input body, and OK and cancel
 * handlers. It passes itself to the body and the OK handler so both reach the same activity,
 * EditText holder and target TextView.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertDialogBuilder

internal class EditMobileDialogBuilder(internal val activity: MineInfoActivity, internal val inputView: Ref.ObjectRef<EditText?>, internal val view: TextView) : Function1<AlertDialogBuilder, Unit> {
	override fun invoke(builder: AlertDialogBuilder) {
		builder.run {
			title("手机")
			customView(EditMobileCustomView(this@EditMobileDialogBuilder))
			okButton(EditMobileOkButton(this@EditMobileDialogBuilder))
			cancelButton(EditMobileCancelButton)
		}

	}

}
