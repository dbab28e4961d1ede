/*
 * Keeps two app folders, a voice-clip folder under the cache directory and a gallery folder under
 * the files directory, and creates each one whenever it is read. It also copies one file to
 * another. Both folder accessors go through AppUtils.context, so that context must be set before
 * they are used.
 */
package ixsano.sshtcompany.com.cn.utils

import android.util.Log
import java.io.File
import java.io.IOException

/** App folders and file copying. */
object FileUtils {
    private const val TAG = "FileUtils"

    /** Downloaded voice clips (cache). */
    val voiceDir: File
        get() = File(AppUtils.context.cacheDir, "voice").apply { if (!exists()) mkdirs() }

    /** The user's album (GalleryActivity), created if absent. */
    fun getGalleryDir(): File = File(AppUtils.context.filesDir, "gallery").apply { if (!exists()) mkdirs() }

    /** Copies src to dst; false when src is no readable file or writing fails. */
    fun copy(src: File, dst: File): Boolean {
        if (!src.isFile) return false
        return try {
            // Creates any missing parent folders of dst first, because opening the output stream
            // fails without them; that failure would surface as the IOException caught below.
            dst.parentFile?.let { if (!it.exists()) it.mkdirs() }
            src.inputStream().use { input ->
                dst.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            Log.w(TAG, "copy $src -> $dst failed", e)
            // Removes a partly written dst so that a failed copy leaves no truncated file behind.
            dst.delete()
            false
        }
    }
}
