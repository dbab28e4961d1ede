/*
 * Full-screen video player: onCreate builds a RelativeLayout around a VideoView with media
 * controls, then reads the video_url extra and starts playing that URI. onResume restarts playback
 * and onPause pauses it when the view allows, each paired with the matching analytics session
 * call. When the video completes, the activity finishes itself.
 */
package ixsano.sshtcompany.com.cn.activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.MediaController
import android.widget.VideoView

import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.lparams
import org.jetbrains.anko.onCompletion
import org.jetbrains.anko.onPrepared
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.videoView

/**
 * 视频播放
 */
class VideoActivity : AppCompatActivity() {

    /**
     * Assigned inside initView, which onCreate runs before apply and before any lifecycle callback
     * reads it.
     */
    private lateinit var _videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        val videoUrl = intent.getStringExtra("video_url")
        apply(videoUrl)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        _videoView.start()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        if (_videoView.canPause()){
            _videoView.pause()
        }
    }

    private fun initView(){
        // relativeLayout on an Activity sets itself as the content view
        relativeLayout {
            _videoView = videoView {
                setMediaController(MediaController(this@VideoActivity))
            }.lparams(init = VideoViewFillCenter)
        }
    }

    private fun apply(url: String){
        _videoView.apply {
            setVideoURI(Uri.parse(url))
            onPrepared(VideoApplyPreparedListener)
            onCompletion {
                finish()
            }
            requestFocus()
            start()
        }
    }

}
