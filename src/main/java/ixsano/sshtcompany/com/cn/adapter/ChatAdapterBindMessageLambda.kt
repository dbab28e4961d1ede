/*
 * Handles a tap on a bound chat message: images open PhotoActivity, text is ignored, and voice
 * toggles playback. The adapter's _onPlayingVoiceMessageId records which voice message is playing,
 * with -1 for none. Tapping the message that holds that id stops MediaManager and the voice
 * animation, and tapping any other voice message starts both.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.graphics.drawable.AnimationDrawable

import com.xm.lovemiyue.R

import org.jetbrains.anko.debug
import org.jetbrains.anko.image
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.warn

import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import ixsano.sshtcompany.com.cn.media.MediaManager

/** 聊天消息点击处理：图片消息打开大图，语音消息切换播放/停止并控制语音动画 */
class ChatAdapterBindMessageLambda(val holder:ChatAdapter.ViewHolder,val adapter:ChatAdapter, val position:Int):Function1<Message<out MessageContent>, Unit>{  override fun invoke(message: Message<out MessageContent>) {
    when(message.content) {
        is TextContent -> {
        }
        is ImageContent -> adapter.context.startActivity<PhotoActivity>("photo_uri" to arrayOf(message.content.value))
        is VoiceContent -> if (adapter._onPlayingVoiceMessageId == message.id) {
            adapter._onPlayingVoiceMessageId = -1
            MediaManager.stop()
           (holder.itemView as? ChatAdapter.MessageView)?.voiceContentView?.image?.let { r ->
                (r as? AnimationDrawable)?.stop()
            }
        } else {
            // Set before playing, so a second tap during playback takes the stop branch.
            adapter._onPlayingVoiceMessageId = message.id
            (holder.itemView as? ChatAdapter.MessageView)?.let { m ->
                m.voiceContentView.setImageResource(R.drawable.anim_voice)
                // If the resource does not yield an AnimationDrawable, no animation runs but
                // playback still starts.
                val anim = m.voiceContentView.image as? AnimationDrawable
                anim?.let { a ->
                    a.isOneShot = false
                    a.start()
                }
            }
            try {
                // The completion lambda resets the playing id and stops the animation, then
                // forwards its argument to VoiceUpdateCallback with this handler and the message.
                MediaManager.play(message.content.value) {
                    holder.debug("播放完毕")
                    adapter._onPlayingVoiceMessageId = -1
                    (holder.itemView as? ChatAdapter.MessageView)?.voiceContentView?.image?.let { v ->
                        (v as? AnimationDrawable)?.stop()
                    }
                    // Keeps the local path and duration in the list and the database.
                    VoiceUpdateCallback(this, message).invoke(it)
                }
            } catch (e: Exception) {
                // If play throws, the id is reset and the animation stopped, so the message's
                // state matches silent playback.
                holder.warn(e)
                adapter.context.toast("数据异常")
                // Nothing plays: the next tap starts playback again.
                adapter._onPlayingVoiceMessageId = -1
                (holder.itemView as? ChatAdapter.MessageView)?.voiceContentView?.image?.let { v ->
                    (v as? AnimationDrawable)?.stop()
                }
            }
        }
    }
}  }
