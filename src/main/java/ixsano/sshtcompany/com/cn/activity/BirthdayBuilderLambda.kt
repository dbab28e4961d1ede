package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.AlertDialogBuilder

internal class BirthdayBuilderLambda(
        parent: MineInfoActivity)
    : (AlertDialogBuilder) -> Unit {
    val activity = parent
    override fun invoke(p1: AlertDialogBuilder) {
        // The dialog cannot be cancelled, so only OK or Cancel closes it.
        p1.cancellable(false)
        p1.customView(BirthdayCustomViewLambda(this, p1))
    }
}
