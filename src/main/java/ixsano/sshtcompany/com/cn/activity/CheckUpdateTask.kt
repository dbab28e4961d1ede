/*
 * Runs on Anko's background executor: sleeps two seconds, then on the UI thread dismisses the
 * progress dialog and toasts that the app is already the latest version.
 */
package ixsano.sshtcompany.com.cn.activity

import android.app.ProgressDialog
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

internal class CheckUpdateTask(
        private val progress: CheckUpdateProgress,
        private val dialog: ProgressDialog
    ) : (AnkoAsyncContext<ProgressDialog>) -> Unit
{
    override fun invoke(asyncContext: AnkoAsyncContext<ProgressDialog>) {
        // Simulated check, then report on the UI thread
        Thread.sleep(2000)
        asyncContext.uiThread {
            dialog.dismiss()
            // The activity is reached through the owning CheckUpdateProgress.
            progress.activity.toast("当前已是最新版本")
        }
    }
}
