/*
 * check() picks a reply, and answer() schedules it on a main-looper handler REPLY_DELAY ms later.
 * deliver() then runs on the main thread and stores the reply as a message of the partner. It then
 * either refreshes the open ChatActivity or hands the reply to ChatUtils.onPartnerMessage for
 * unread counting and notices. Photo requests first fetch the partner's avatar on a background
 * thread before scheduling.
 */
package ixsano.sshtcompany.com.cn.replay

import android.os.Handler
import android.os.Looper
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import org.jetbrains.anko.doAsync

/**
 * The partner's side of a chat: a short while after the user sends something, the partner reads
 * it and answers, picked from what was sent: a request for a photo gets the partner's photo, one
 * for a voice a clip the backend serves, anything else a text.
 */
object ReplayManager {
    /** Milliseconds until the answer arrives. */
    const val REPLY_DELAY = 3000L

    private val PHOTO_WORDS = listOf("照片", "相片")
    private val VOICE_WORDS = listOf("语音", "声音")
    private val GREETING_WORDS = listOf("你好", "您好", "在吗", "在么", "嗨", "hi", "hello")
    private val REPLIES = listOf(
            "嗯嗯，我也这么觉得",
            "哈哈，你真有意思",
            "那你呢？说说你自己吧",
            "我刚忙完，现在有空聊天啦",
            "真的吗？然后呢")

    private val _handler by lazy { Handler(Looper.getMainLooper()) }

    /** Answers message, which the signed-in user sent to the user userId. */
    fun check(userId: Int?, message: Message<out MessageContent>) {
        if (userId == null) return
        // Non-text messages have empty text, so they skip both keyword tests and get the reply for
        // their kind.
        val text = (message.content as? TextContent)?.value ?: ""
        if (PHOTO_WORDS.any { text.contains(it) }) {
            // The partner's photo as the backend holds it, fetched off the main thread
            doAsync {
                val photo = try {
                    // execute() blocks, which is why this runs in doAsync; no token, no body, no
                    // avatar or any exception all end with a text reply instead of a photo.
                    AppUtils.token?.let { Http.dateService.getUser(it, userId).execute().body()?.avatar }
                } catch (e: Exception) {
                    null
                }
                answer(userId, message, photo?.let { ImageContent(it) } ?: TextContent(replyTo(message.content)))
            }
        } else if (VOICE_WORDS.any { text.contains(it) }) {
            // For userId 7 the clip is SERVER_URL followed by voices/7.wav.
            answer(userId, message, VoiceContent(Voice(Config.SERVER_URL + "voices/$userId.wav")))
        } else {
            answer(userId, message, TextContent(replyTo(message.content)))
        }
    }

    private fun answer(userId: Int, message: Message<out MessageContent>, reply: MessageContent) {
        _handler.postDelayed({ deliver(userId, message, reply) }, REPLY_DELAY)
    }

    private fun replyTo(content: MessageContent): String = when (content) {
        is TextContent -> replyToText(content.value.trim())
        is ImageContent -> "照片拍得真好看"
        is VoiceContent -> "你的声音真好听"
    }

    /**
     * Greetings win over questions; other text gets a fixed pick from REPLIES by hash, so the same
     * text always gets the same reply: a hash of -7 gives -7 % 5 = -2, abs 2, the third reply.
     */
    private fun replyToText(text: String): String = when {
        // Matched case-insensitively anywhere in the text, so Hello there counts as a greeting.
        GREETING_WORDS.any { text.contains(it, ignoreCase = true) } -> "你好呀，很高兴认识你"
        text.endsWith("?") || text.endsWith("？") || text.endsWith("吗") -> "这个嘛，你猜猜看"
        else -> REPLIES[Math.abs(text.hashCode() % REPLIES.size)]
    }

    private fun deliver(userId: Int, message: Message<out MessageContent>, reply: MessageContent) {
        // Looked up for the signed-in user; with no chat with userId the reply is dropped.
        val chatId = DatabaseUtils.findChatId(userId) ?: return
        // The partner has read what was sent
        DatabaseUtils.updateMessage(message.id, mapOf("type" to 1))
        val answer = DatabaseUtils.insertMessage(chatId, userId, reply)
        val activity = ChatUtils.messageActivity
        // Only the chat on show is refreshed directly; otherwise the reply counts as unread.
        if (activity != null && activity.chat?.id == chatId) {
            activity.refresh()
        } else {
            ChatUtils.onPartnerMessage(chatId, answer)
        }
    }
}
