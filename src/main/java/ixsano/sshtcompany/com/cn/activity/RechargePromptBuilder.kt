/*
 * Sets an alert dialog's prompt message and positive button; the button runs RechargeAction, which
 * uses this builder's activity.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.AlertDialogBuilder

class RechargePromptBuilder(val activity: ChatActivity) : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        builder.message("V币不足,是否充值?")
        builder.positiveButton("立即充值", RechargeAction(this))
    }
}
