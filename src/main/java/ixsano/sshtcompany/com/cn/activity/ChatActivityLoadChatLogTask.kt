package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import ixsano.sshtcompany.com.cn.bean.Chat
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils

internal class ChatActivityLoadChatLogTask(
        private val chat: Chat,
        private val activity: ChatActivity) : (AnkoAsyncContext<Chat>) -> Unit {
    override fun invoke(task: AnkoAsyncContext<Chat>) {
        // Size is read before loading; zero means nothing was shown, so only then scroll to the
        // bottom.
        val size = activity._messages.size
        activity._messages.addAll(DatabaseUtils
                .getChatLog(chat.id, activity._messages.size))
        // View updates run on the UI thread after the database read.
        task.uiThread {
            activity.notifyDataSetChanged(chat)
            if (size == 0)
                activity.scrollToBottom()
            activity.applyInfo()
        }
    }
}
