/*
 * Shows an Anko dialog with a number picker over the parent's value labels, preset to the current
 * user's stored choice for the named field. The parent InfoPickDialogBuilder passes itself and the
 * AlertDialogBuilder. invoke adds the picker and registers OK and cancel on that same builder. OK
 * copies the chosen label into the text field and stores the index, or height in cm, in the
 * activity's _tmpMine.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.ViewManager
import android.widget.NumberPicker
import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.numberPicker
import ixsano.sshtcompany.com.cn.utils.AppUtils

internal class InfoPickCustomView(private val parent: InfoPickDialogBuilder,private val builder:AlertDialogBuilder) : (ViewManager) -> Unit {
    override fun invoke(viewManager: ViewManager) {
        viewManager.numberPicker {
            minValue = 0
            // Picker indices 0..size-1 map one-to-one onto displayedValues.
            maxValue = this@InfoPickCustomView.parent.values.size - 1
            displayedValues = this@InfoPickCustomView.parent.values.map { it }.toTypedArray()
            // Stops the picker's inner text field taking focus, so the value changes only by
            // scrolling.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false
            // With no stored user, the picker stays at index 0.
            if (AppUtils.mine!=null)
                // Stored fields already hold picker indices and are used as-is; a null field or
                // unmatched name starts at 0.
                value = when(this@InfoPickCustomView.parent.fieldName){
                    "婚姻" -> {
                        AppUtils.mine!!.maritalStatus ?:0
                    }
                    "学历" -> {
                        AppUtils.mine!!.education ?:0
                    }
                    "职业"->{
                        AppUtils.mine!!.occupation ?:0
                    }
                    "身高"->{
                        // Picker index 0 stands for 150 cm
                        AppUtils.mine!!.height?.minus(150) ?:0
                    }
                    "交友目的"->{
                        AppUtils.mine!!.purpose ?:0
                    }
                    "月薪"->{
                        AppUtils.mine!!.salary ?:0
                    }
                    "罩杯"->{
                        AppUtils.mine!!.cupSize ?:0
                    }
                    "自我评价"->{
                        AppUtils.mine!!.sexAttitude ?:0
                    }
                    else->0
                }

        }.let { view->
            builder.okButton {
                // The picker index selects the matching label.
                parent.textField.text = parent.values[view.value]

                // Reverses the read mapping: height index 15 is stored as 165; an unmatched field
                // name updates only the text.
                when(parent.fieldName){
                    "婚姻"->parent.activity._tmpMine.maritalStatus = view.value
                    "学历"->parent.activity._tmpMine.education = view.value
                    "职业"->parent.activity._tmpMine.occupation = view.value
                    "身高"->parent.activity._tmpMine.height = view.value + 150
                    "交友目的"->parent.activity._tmpMine.purpose = view.value
                    "月薪"->parent.activity._tmpMine.salary = view.value
                    "罩杯"->parent.activity._tmpMine.cupSize = view.value
                    "自我评价"->parent.activity._tmpMine.sexAttitude = view.value

                }

            }
            // Empty handler, so cancelling leaves the text field and _tmpMine unchanged.
            builder.cancelButton { }
        }
    }
}
