package ixsano.sshtcompany.com.cn.activity

import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import com.xm.lovemiyue.R
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import java.io.IOException

/**
 * Positive button handler; the dialog closes on click regardless of this body. Sends the text off
 * the UI thread and toasts the answer.
 */
internal object SuggestionDialogOk : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val context = (dialog as Dialog).context
        val text = dialog.findViewById<EditText>(R.id.suggestion_content).text.toString().trim()
        if (text.isEmpty()) context.toast("反馈内容不能为空")
        else context.doAsync {
            val answer = try {
                if (Http.dateService.suggestion(AppUtils.token!!, text).execute().isSuccessful) "反馈已收到,谢谢" else "反馈提交失败"
            } catch (e: IOException) { "网络异常" }
            uiThread { context.toast(answer) }
        }
    }
}
