package ixsano.sshtcompany.com.cn.activity

import android.app.ProgressDialog
import org.jetbrains.anko.doAsync

internal class CheckUpdateProgress(
        val activity: SetupActivity
    ) : (ProgressDialog) -> Unit
{
    // Non-cancellable, so the dialog stays until the task dismisses it.
    override fun invoke(p1: ProgressDialog) {
        p1.setCancelable(false)
        p1.doAsync(
                task = CheckUpdateTask(this, p1)
        )
    }

}
