/*
 * A dialog-button handler that starts PrivilegeActivity from the builder's chat activity, with the
 * intent extra "tab" set to 1.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import org.jetbrains.anko.startActivity

class RechargeAction(private val builder: RechargePromptBuilder) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        builder.activity.startActivity<PrivilegeActivity>("tab" to 1)
    }
}
