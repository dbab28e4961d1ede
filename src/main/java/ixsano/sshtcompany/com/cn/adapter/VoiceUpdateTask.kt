/*
 * Background step that serializes the voice to JSON with Gson and writes it as the content field
 * of the callback's message, which is looked up by its id.
 */
package ixsano.sshtcompany.com.cn.adapter

import com.google.gson.Gson
import org.jetbrains.anko.AnkoAsyncContext
import ixsano.sshtcompany.com.cn.bean.Voice
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils

internal class VoiceUpdateTask(
    private val callback: VoiceUpdateCallback,
    private val voice: Voice
) : Function1<AnkoAsyncContext<ChatAdapter.ViewHolder>, Unit> {
    override fun invoke(context: AnkoAsyncContext<ChatAdapter.ViewHolder>) =
        DatabaseUtils.updateMessage(
            callback.message.id,
            mapOf("content" to Gson().toJson(voice))
        ).run { Unit }
}
