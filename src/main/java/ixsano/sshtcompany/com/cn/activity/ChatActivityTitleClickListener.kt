package ixsano.sshtcompany.com.cn.activity

import android.view.View
import org.jetbrains.anko.startActivity
import ixsano.sshtcompany.com.cn.bean.Chat

internal class ChatActivityTitleClickListener(
        private val chat: Chat,
        private val activity: ChatActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // A null helloEnabled is passed as true, so only an explicit false disables greeting.
        activity.startActivity<PersonalActivity>("user_id" to chat.user.id,
                "hello_enable" to (chat.user.helloEnabled ?: true))
    }
}
