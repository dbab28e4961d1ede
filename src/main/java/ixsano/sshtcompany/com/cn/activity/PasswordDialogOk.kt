/*
 * Confirm handler for the password dialog. It reads the three fields by id, checks them on the UI
 * thread, then sends the change request in the background and shows the outcome as a toast back on
 * the UI thread.
 */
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

object PasswordDialogOk : (DialogInterface) -> Unit {
    /**
     * Checks the three fields, then sends the change off the UI thread and toasts the answer.
     */
    override fun invoke(dialogInterface: DialogInterface) {
        // The callback only works when it is given a Dialog whose content holds the three ids.
        val dialog = dialogInterface as Dialog
        // The destructuring order follows the id order: old, new, repeated.
        val (old, new, again) = listOf(R.id.password_old, R.id.password_new, R.id.password_again)
                .map { dialog.findViewById<EditText>(it).text.toString() }
        val context = dialog.context
        if (old.isEmpty() || new.isEmpty() || again.isEmpty()) context.toast("密码不能为空")
        else if (new != again) context.toast("两次输入的新密码不一致")
        else context.doAsync {
            val answer = try {
                val response = Http.dateService.password(AppUtils.token!!, old, new).execute()
                // An HTTP 403 is read as a wrong original password. Any other unsuccessful code
                // gives a generic failure message.
                if (response.isSuccessful) "密码修改成功" else if (response.code() == 403) "原始密码错误" else "密码修改失败"
            } catch (e: IOException) { "网络异常" }
            // The toast is posted on the UI thread because this block runs on a worker thread.
            uiThread { context.toast(answer) }
        }
    }
}
