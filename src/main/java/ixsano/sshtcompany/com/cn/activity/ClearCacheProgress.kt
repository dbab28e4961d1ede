/*
 * Makes a progress dialog non-cancellable and starts ClearCacheTask in the background, passing
 * itself so the task can reach the activity.
 */
package ixsano.sshtcompany.com.cn.activity

import android.app.ProgressDialog
import org.jetbrains.anko.doAsync

internal class ClearCacheProgress(
        val activity: SetupActivity
    ) : (ProgressDialog) -> Unit
{
    override fun invoke(dialog: ProgressDialog) {
        dialog.setCancelable(false)
        dialog.doAsync(
                task = ClearCacheTask(this, dialog)
        )
    }

}
