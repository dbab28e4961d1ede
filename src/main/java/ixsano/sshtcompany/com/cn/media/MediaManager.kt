/*
 * Singleton voice player. play uses the voice's local file when it exists, and otherwise downloads
 * the url to a random file in the voice directory first. Playback goes through one lazily created
 * shared MediaPlayer. Because each playback resets that player, a new voice cuts off the current
 * one, while stop only pauses. When playback ends, the caller gets an updated copy of the voice.
 */
package ixsano.sshtcompany.com.cn.media

import android.media.AudioManager
import android.media.MediaPlayer
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.util.UUID
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast
import org.jetbrains.anko.warn
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.FileUtils

object MediaManager : AnkoLogger {
    private val _player: MediaPlayer by lazy {
        MediaPlayer().apply {
            // Returning false after the reset makes MediaPlayer call the completion listener as
            // well, so onCompleted also fires on errors.
            setOnErrorListener { mediaPlayer, _, _ ->
                mediaPlayer.reset()
                false
            }
        }
    }

    private fun getRandomPath(): String =
            File(FileUtils.voiceDir, UUID.randomUUID().toString()).absolutePath

    /**
     * An existing local file is preferred, otherwise the url is downloaded first. cacheCallback
     * receives the updated voice (local path and duration) once playback ends.
     */
    fun play(voice: Voice, cacheCallback: (Voice) -> Unit) {
        voice.run {
            // If a localPath is set but its file is gone, play falls through to downloading the
            // url.
            if(localPath != null && File(localPath).exists())
                playFromLocalPath(localPath) {
                    cacheCallback(copy(duration = it))
                }
            else if(url != null) {
                // This only catches exceptions thrown while the download is set up and started.
                // Playback after the download runs later, outside this try.
                try {
                    download(url) { path ->
                        playFromLocalPath(path) {
                            cacheCallback(copy(localPath = path, duration = it))
                        }
                    }
                }
                catch (e: Exception) {
                    warn(e.toString())
                }
            }
            else
                throw Exception("非法数据,无法播放")
        }
    }

    fun stop() {
        if(_player.isPlaying)
            _player.pause()
    }

    private fun playFromLocalPath(path: String, onCompleted: (Int) -> Unit) {
        _player.reset()
        _player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        _player.setDataSource(path)
        // prepare is synchronous and blocks the calling thread. For a local file no try surrounds
        // it, so an unreadable file throws to play's caller.
        _player.prepare()
        _player.setVolume(1f, 1f)
        _player.start()

        // This runs when playback finishes (or fails), with the duration in milliseconds.
        val duration = _player.duration
        // The duration is read after prepare, so it is valid here. It is captured once and passed
        // on completion.
        _player.setOnCompletionListener { onCompleted(duration) }
    }

    private fun download(url: String, onCompleted: (String) -> Unit) {
        // Any other downloads are paused so that only the latest requested voice keeps
        // downloading.
        FileDownloader.getImpl().pauseAll()

        val downloadTask = FileDownloader.getImpl().create(url)
        // The path and listener are set only when the task is not already in use, but start is
        // called either way.
        if(!downloadTask.isUsing) {
            // Each download of the same url gets a new UUID file. Reuse depends on the caller
            // storing the localPath from cacheCallback.
            downloadTask.setPath(getRandomPath())
            downloadTask.setListener(object : FileDownloadSampleListener() {
                override fun completed(task: BaseDownloadTask?) {
                    downloadTask.path.let(onCompleted)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    // Runs later on the main thread, outside play's try: report, don't crash.
                    warn(e.toString())
                    AppUtils.context.toast("语音下载异常")
                }
            })
        }

        downloadTask.start()
    }
}
