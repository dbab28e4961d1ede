/*
 * Builds the birthday dialog's body: a date picker limited by age bounds and preset to the stored
 * birthday, plus OK and cancel buttons. On OK, the picked date becomes an age, a formatted date
 * and a zodiac, written into the activity's field views and stored on its pending user object.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.TextView
import android.view.ViewManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.datePicker
import ixsano.sshtcompany.com.cn.utils.AppUtils

internal class BirthdayCustomViewLambda(
        val parent: BirthdayBuilderLambda,
        val builder: AlertDialogBuilder)
    : (ViewManager) -> Unit {
    override fun invoke(viewManager: ViewManager) {
        // Allowed ages range from 18 to 60 years
        val picker = viewManager.datePicker {
            // Only the year is shifted, so both bounds fall on today's month and day, 60 and 18
            // years back.
            minDate = Calendar.getInstance(Locale.CHINA).apply {
                set(Calendar.YEAR, get(Calendar.YEAR) - 60)
            }.time.time
            maxDate = Calendar.getInstance(Locale.CHINA).apply {
                set(Calendar.YEAR, get(Calendar.YEAR) - 18)
            }.time.time
            // The picker is preset only when a stored birthday exists; otherwise it keeps its
            // default date.
            AppUtils.mine?.birthday?.also {
                val calendar = Calendar.getInstance(Locale.CHINA)
                calendar.time = it
                updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
            }
        }

        class BirthdayOkLambda(val picker: DatePicker) : (DialogInterface) -> Unit {
            override fun invoke(dialog: DialogInterface) {
                val user = parent.activity._tmpMine

                Calendar.getInstance(Locale.CHINA).also {
                    // DatePicker and Calendar both count months from 0, so the values pass
                    // straight through, and the time of day stays at the current time.
                    it.set(picker.year, picker.month, picker.dayOfMonth)
                    (parent.activity._baseFields[2] as TextView).text =
                            AppUtils.getAge(it.time)?.let { age -> "${age}岁" }
                    (parent.activity._detailFields[2] as TextView).text =
                            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it.time)
                    (parent.activity._detailFields[3] as TextView).text =
                            AppUtils.getZodiac(it[Calendar.MONTH], it[Calendar.DATE])
                    user.birthday = it.time
                }
            }
        }

        builder.okButton(BirthdayOkLambda(picker))
        builder.cancelButton(BirthdayCancelLambda)
    }
}
