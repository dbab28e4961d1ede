/*
 * Shares chat state between the database, the replying code and the screens. chatList is the one
 * list the conversation adapters show, and the screens set messageActivity, messageFragment and
 * shouldNotice to tell onPartnerMessage what is on show. onPartnerMessage updates the unread count
 * in the database and in memory, then redraws or reloads the list. It calls notice(), which posts
 * a single notification that opens ChatActivity for the chat and may vibrate or ring. sayHi stores
 * a greeting as the signed-in user's first message.
 */
package ixsano.sshtcompany.com.cn.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v4.app.NotificationCompat
import android.util.Log
import ixsano.sshtcompany.com.cn.activity.ChatActivity
import ixsano.sshtcompany.com.cn.bean.Chat
import ixsano.sshtcompany.com.cn.bean.ImageContent
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.MessageContent
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.bean.VoiceContent
import ixsano.sshtcompany.com.cn.fragment.MessageFragment

/**
 * The conversation list, the chat screen on show, greetings and new-message notices.
 */
object ChatUtils {
    private const val TAG = "ChatUtils"
    /**
     * One id for all chats, so each notice replaces the one before and clearNotice removes it.
     */
    private const val NOTICE_ID = 1001
    private const val CHANNEL_ID = "messages"
    const val GREETING = "你好，很高兴认识你，可以聊聊吗？"

    /** Filled by DatabaseUtils.refreshChatList(); adapters hold this same list. */
    @JvmField
    val chatList: ArrayList<Chat> = ArrayList()

    fun getChatList(): ArrayList<Chat> = chatList

    /** The ChatActivity on show, or null. */
    @JvmField
    var messageActivity: ChatActivity? = null

    /** The conversation list while its screen is started, or null. */
    @JvmField
    var messageFragment: MessageFragment? = null

    /** False while the conversation list is on show. */
    @JvmField
    var shouldNotice: Boolean = true

    /** Starts a chat with user holding a greeting from the signed-in user. */
    fun sayHi(user: User) {
        // Without a signed-in user nothing is stored.
        val mine = AppUtils.mine ?: return
        // Creates the chat if absent, so the greeting may be its first message.
        val chatId = DatabaseUtils.obtainChat(user)
        DatabaseUtils.insertMessage(chatId, mine.id, TextContent(GREETING))
        // Marks the user as greeted on this in-memory object; DatabaseUtils.checkUser later
        // derives the same from the chat's existence.
        user.helloEnabled = false
    }

    /** Removes the new-message notification. */
    fun clearNotice() {
        notificationManager()?.cancel(NOTICE_ID)
    }

    /**
     * A partner's message was stored in chatId while that chat is not on show: counts it unread,
     * redraws the conversation list and, while shouldNotice, notifies as the reminder settings say.
     */
    fun onPartnerMessage(chatId: Int, message: Message<MessageContent>) {
        val chat = DatabaseUtils.getChat(chatId) ?: return
        // The stored count plus one goes to the database and to this Chat, whose count notice()
        // shows as the notification number.
        val unread = chat.unreadCount + 1
        DatabaseUtils.updateUnreadCount(chatId, unread)
        chat.unreadCount = unread
        // A listed chat is updated in place, so the fragment redraw needs no database read.
        val listed = chatList.find { it.id == chatId }
        if (listed != null) {
            listed.unreadCount = unread
            listed.lastMessage = message
            messageFragment?.refresh()
        } else if (shouldNotice) {
            // The notice opens ChatActivity, which looks the chat up in chatList
            DatabaseUtils.refreshChatList()
        }
        // Notices follow shouldNotice alone, whether or not the chat was listed.
        if (shouldNotice) notice(chat, message)
    }

    private fun notificationManager(): NotificationManager? =
            AppUtils.context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    private fun notice(chat: Chat, message: Message<MessageContent>) {
        if (!PreferenceUtils.remindNewMessage) return
        val context = AppUtils.context
        val manager = notificationManager() ?: return
        // Android 8 and later need a channel; it is created once and then found by id.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "新消息",
                    NotificationManager.IMPORTANCE_DEFAULT).apply {
                // Sound and vibration follow the reminder settings, not the channel
                setSound(null, null)
                enableVibration(false)
            })
        }
        val intent = Intent(context, ChatActivity::class.java)
                .putExtra("chat_id", chat.id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_UPDATE_CURRENT puts this intent's extras into an existing PendingIntent;
        // FLAG_IMMUTABLE exists from API 23.
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= 23) flags = flags or PendingIntent.FLAG_IMMUTABLE
        // chat.id as request code keeps one PendingIntent per chat, so a notice for chat 3 doesn't
        // open chat 5.
        val pendingIntent = PendingIntent.getActivity(context, chat.id, intent, flags)
        // Falls back to a platform chat icon when the app declares none.
        val icon = context.applicationInfo.icon.let { if (it != 0) it else android.R.drawable.sym_action_chat }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(chat.user.name ?: "新消息")
                .setContentText(preview(message.content))
                .setNumber(chat.unreadCount)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        manager.notify(NOTICE_ID, notification)

        // Vibration and sound run after posting, each behind its own setting.
        if (PreferenceUtils.remindShake) shake(context)
        if (PreferenceUtils.remindSound) ring(context)
    }

    private fun preview(content: MessageContent): String = when (content) {
        is TextContent -> content.value
        is ImageContent -> "[图片]"
        is VoiceContent -> "[语音]"
    }

    private fun shake(context: Context) {
        try {
            // Missing vibrate permission throws SecurityException, which is logged and ignored.
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
            if (Build.VERSION.SDK_INT >= 26) {
                // A 300 ms buzz at the default strength.
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(300)
            }
        } catch (e: SecurityException) {
            Log.w(TAG, "no vibrate permission")
        }
    }

    private fun ring(context: Context) {
        try {
            // No default notification sound means no sound; playback failures are only logged.
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
            RingtoneManager.getRingtone(context, uri)?.play()
        } catch (e: Exception) {
            Log.w(TAG, "notification sound failed", e)
        }
    }
}
