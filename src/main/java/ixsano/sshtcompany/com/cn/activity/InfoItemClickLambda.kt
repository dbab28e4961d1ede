/*
 * Click handler for the basic info rows. By row index, it opens the name editor, shows a toast for
 * read-only rows, or opens a pick window. The pick window's options come from a generated height
 * list or from enum display names. The clicked row's TextView is passed to each editor.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.toast
import ixsano.sshtcompany.com.cn.enums.CupSize
import ixsano.sshtcompany.com.cn.enums.MaritalStatus
import ixsano.sshtcompany.com.cn.enums.Salary

internal class InfoItemClickLambda(val view: TextView, val index: Int, val value: String, val activity: MineInfoActivity)
    : (View) -> Unit {
    override fun invoke(v: View) {
        when (index) {
            0 -> activity.editName(view)
            // Gender and age rows cannot be edited here; age follows from the birthday instead.
            1 -> activity.toast("性别无法更改")
            2 -> activity.toast("请修改生日来修改年龄")
            // Heights from 150 to 180 cm; the first and last entries are open-ended
            3 -> (0..30).map {
                // For it = 0 this gives "150cm以下" and for 30 "180cm以上", 31 entries in all.
                val height = it + 150
                when (it) {
                    0 -> "${height}cm以下"
                    30 -> "${height}cm以上"
                    else -> "${height}cm"
                }
            }.let {
                activity.showInfoPickWindow(view, "身高", it.toTypedArray())
            }
            // Options follow the enum's declaration order through values().
            4 -> activity.showInfoPickWindow(view, "罩杯", CupSize.values().map { it.infoName }.toTypedArray())
            5 -> activity.showAreaPickWindow(view)
            6 -> activity.showInfoPickWindow(view, "月薪", Salary.values().map { it.infoName }.toTypedArray())
            7 -> activity.showInfoPickWindow(view, "婚姻", MaritalStatus.values().map { it.infoName }.toTypedArray())
            else -> {
            }
        }
    }
}
