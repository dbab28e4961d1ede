/*
 * Sets the birthday dialog as non-cancellable and hands its body to BirthdayCustomViewLambda,
 * which keeps this activity for callbacks.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.AlertDialogBuilder

internal class BirthdayBuilderLambda(
        val activity: MineInfoActivity)
    : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        builder.cancellable(false)
        builder.customView(BirthdayCustomViewLambda(this, builder))
    }
}
