/*
 * A Runnable that, when run, has the chat activity refresh the data it shows for one chat.
 */
package ixsano.sshtcompany.com.cn.activity

import ixsano.sshtcompany.com.cn.bean.Chat

class RefreshRunnable(private val chat: Chat, private val activity: ChatActivity) : Runnable {
    override fun run() {
        activity.notifyDataSetChanged(chat)
    }
}
