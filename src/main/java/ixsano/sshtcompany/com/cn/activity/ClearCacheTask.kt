package ixsano.sshtcompany.com.cn.activity

import android.app.ProgressDialog
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

internal class ClearCacheTask(
        private val progress: ClearCacheProgress,
        private val dialog: ProgressDialog
    ) : (AnkoAsyncContext<ProgressDialog>) -> Unit
{
    // Runs on a doAsync background thread; views may only be touched inside uiThread.
    override fun invoke(p: AnkoAsyncContext<ProgressDialog>) {
        // Simulated cleanup, then report on the UI thread
        Thread.sleep(2000)
        // Dismiss before toasting so the message shows without the dialog.
        p.uiThread {
            dialog.dismiss()
            progress.activity.toast("缓存清理完毕")
        }
    }
}
