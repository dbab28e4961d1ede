/*
 * Click handler for the personal detail rows. By index, it opens a pick window filled from an
 * enum's display names, or the birthday dialog for index 2. Indexes without a branch, such as 3,
 * do nothing.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.View
import android.widget.TextView
import ixsano.sshtcompany.com.cn.enums.Education
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Occupation
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.SexAttitude

internal class PersonalInfoClickLambda(
        val view: TextView, val value: String, val index: Int, val activity: MineInfoActivity, val gender: Gender)
    : (View) -> Unit {
    override fun invoke(v: View) {
        when (index) {
            0 -> activity.showInfoPickWindow(
                    view, "学历", Education.values().map { it.infoName }.toTypedArray())
            1 -> activity.showInfoPickWindow(
                    view, "职业", Occupation.values().map { it.infoName }.toTypedArray())
            2 -> activity.editBirthday()
            // The options depend on gender: entries whose getInfoName returns null for this gender
            // are dropped, so the list length can differ.
            4 -> activity.showInfoPickWindow(view, "自我评价",
                    SexAttitude.values().mapNotNull { it.getInfoName(gender) }.toTypedArray())
            5 -> activity.showInfoPickWindow(view, "交友目的",
                    Purpose.values().map { it.infoName }.toTypedArray())
        }
    }
}
