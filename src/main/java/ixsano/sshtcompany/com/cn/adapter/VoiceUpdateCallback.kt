/*
 * Handles a finished voice for one message. It swaps a copy carrying the new voice into the
 * adapter's list, refreshes the adapter, and then saves the voice off the main thread with
 * VoiceUpdateTask.
 */
package ixsano.sshtcompany.com.cn.adapter

import org.jetbrains.anko.doAsync
import ixsano.sshtcompany.com.cn.bean.Message
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.bean.VoiceContent

internal class VoiceUpdateCallback(
    private val bind: ChatAdapterBindMessageLambda,
    val message: Message<*>
) : Function1<Voice, Unit> {
    override fun invoke(voice: Voice) {
        // indexOf matches by equals; when the message is no longer in the list (-1), the list is
        // left alone but the database write still runs.
        bind.adapter._messageList.indexOf(message).let {
            if (it >= 0) {
                bind.adapter._messageList[it] =
                    message.copy(content = (message.content as VoiceContent).copy(voice))
                bind.adapter.notifyDataSetChanged()
            }
        }
        bind.holder.doAsync { VoiceUpdateTask(this@VoiceUpdateCallback, voice).invoke(this) }
    }
}
