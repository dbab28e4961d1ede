package ixsano.sshtcompany.com.cn.activity

import android.app.ProgressDialog
import com.facebook.drawee.backends.pipeline.Fresco
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

internal class ClearCacheTask(
        private val progress: ClearCacheProgress,
        private val dialog: ProgressDialog
    ) : (AnkoAsyncContext<ProgressDialog>) -> Unit
{
    // Runs on a doAsync background thread; views may only be touched inside uiThread.
    override fun invoke(asyncContext: AnkoAsyncContext<ProgressDialog>) {
        // Clear Fresco's memory and disk caches (the disk ones here, not on Fresco's own thread, so
        // they are done before the cache dir's contents go), then report on the UI thread
        Fresco.getImagePipeline().clearMemoryCaches()
        Fresco.getImagePipelineFactory().run { mainFileCache.clearAll(); smallImageFileCache.clearAll() }
        progress.activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        // Dismiss before toasting so the message shows without the dialog.
        asyncContext.uiThread {
            dialog.dismiss()
            progress.activity.toast("缓存清理完毕")
        }
    }
}
