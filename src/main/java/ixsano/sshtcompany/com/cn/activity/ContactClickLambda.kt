/*
 * Click handler for a contact row that routes by row index, passing the row's TextView: 0 edits
 * mobile, 1 QQ, 2 WeChat, and other indexes do nothing.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.View
import android.widget.TextView

internal class ContactClickLambda(
        val view: TextView, val value: Pair<*, *>, val index: Int, val activity: MineInfoActivity)
    : (View) -> Unit {
    override fun invoke(v: View) {
        when (index) {
            0 -> activity.editMobile(view)
            1 -> activity.editQQ(view)
            2 -> activity.editWechat(view)
        }
    }
}
