/*
 * Builds the second registration screen in code with Anko: pickers for height, salary and
 * education, plus a residence field. Each is prefilled from AppUtils.mine, and residence falls
 * back to the detected city. Tapping the button runs complete(), which turns picker indexes back
 * into stored values. It writes them to AppUtils.mine and to shared preferences, then opens
 * MainActivity and finishes the host activity. The picker fields are only set while onCreateView
 * builds the layout, so complete() works only after the view exists.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.numberPicker
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.ctx
import ixsano.sshtcompany.com.cn.activity.MainActivity
import ixsano.sshtcompany.com.cn.enums.Education
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * 完善资料 (register step 2): height, salary, education and residence, kept like MineInfoActivity
 * keeps them (preferences "zamy" and AppUtils.mine), then the main screen.
 */
class RegisterInfoFragment : Fragment(), AnkoLogger {
    /** Height picker index 0 stands for 150 cm, as in MineInfoActivity's picker. */
    private val HEIGHT_MIN = 150
    /**
     * The last index (30) shows this value with 以上, just as index 0 shows HEIGHT_MIN with 以下; any
     * other index i shows i + 150.
     */
    private val HEIGHT_MAX = 180

    /**
     * Set inside the layout builder in onCreateView; complete() reads them, so it must not run
     * before the view is built.
     */
    private lateinit var _heightView: NumberPicker
    private lateinit var _salaryView: NumberPicker
    private lateinit var _educationView: NumberPicker
    private lateinit var _residenceView: EditText

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = UI {
        verticalLayout {
            topPadding = dip(20)
            horizontalPadding = dip(20)
            gravity = Gravity.CENTER_HORIZONTAL
            // When no user is signed in, each picker falls back to its default below and residence
            // to the detected city.
            val mine = AppUtils.mine

            linearLayout {
                // 31 labels, indexes 0 to 30; the start index is the stored height minus 150, so
                // the default 165 selects index 15.
                _heightView = pickerColumn("身高", (0..HEIGHT_MAX - HEIGHT_MIN).map {
                    val height = it + HEIGHT_MIN
                    when (height) {
                        HEIGHT_MIN -> "${height}cm以下"
                        HEIGHT_MAX -> "${height}cm以上"
                        else -> "${height}cm"
                    }
                }, (mine?.height ?: 165) - HEIGHT_MIN)
                // Salary and education are stored as the position of the enum constant in
                // values(), so the picker index is the stored value itself.
                _salaryView = pickerColumn("月薪", Salary.values().map { it.infoName }, mine?.salary ?: 0)
                _educationView = pickerColumn("学历", Education.values().map { it.infoName }, mine?.education ?: 0)
            }.lparams {
                width = matchParent
            }

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                textView("所在地") {
                    textSize = 14f
                    textColor = Color.BLACK
                }
                _residenceView = editText {
                    hint = "城市"
                    textSize = 14f
                    singleLine = true
                    backgroundColor = 0xf9d0e0.opaque
                    horizontalPadding = dip(5)
                    // Prefers the user's saved residence, then AppUtils.location, then empty.
                    setText(mine?.residence ?: AppUtils.location ?: "")
                }.lparams {
                    // Zero width with weight 1 gives the field all the width the label leaves.
                    width = 0
                    weight = 1f
                    leftMargin = dip(10)
                }
            }.lparams {
                width = matchParent
                topMargin = dip(20)
            }

            button("完成") {
                textSize = 16f
                textColor = Color.WHITE
                backgroundResource = R.drawable.shape_register_next
                onClick { complete() }
            }.lparams {
                width = dip(260)
                topMargin = dip(30)
            }
        }
    }.view

    /** A label over a picker of values, starting at index selected; a third of the row wide. */
    private fun _LinearLayout.pickerColumn(label: String, values: List<String>, selected: Int): NumberPicker {
        // Assigned inside the builder lambda, which runs before the return below.
        lateinit var picker: NumberPicker
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            textView(label) {
                textSize = 14f
                textColor = Color.BLACK
            }
            picker = numberPicker {
                minValue = 0
                maxValue = values.size - 1
                displayedValues = values.toTypedArray()
                // Keeps the picker's inner text field from taking focus, so values can only be
                // scrolled, not typed.
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                // Scrolling stops at the first and last value instead of wrapping round.
                wrapSelectorWheel = false
                // A stored value outside the list, such as a height below 150, selects the nearest
                // end.
                value = selected.coerceIn(0, values.size - 1)
            }.lparams {
                width = wrapContent
                height = wrapContent
            }
        }.lparams {
            // Each of the three columns takes an equal share of the row.
            width = 0
            weight = 1f
        }
        return picker
    }

    private fun complete() {
        // Index back to centimetres: index 15 gives 165.
        val height = _heightView.value + HEIGHT_MIN
        val salary = _salaryView.value
        val education = _educationView.value
        // A blank field becomes null, which leaves the saved residence untouched both in memory
        // and in preferences.
        val residence = _residenceView.text.toString().trim().let { if (it.isEmpty()) null else it }

        AppUtils.mine?.apply {
            this.height = height
            this.salary = salary
            this.education = education
            if (residence != null) this.residence = residence
        }
        // Same keys MineInfoActivity writes and loadData reads.
        val editor = ctx.getSharedPreferences("zamy", Context.MODE_PRIVATE).edit()
        editor.putInt("m_height", height)
        editor.putInt("m_salary", salary)
        editor.putInt("m_education", education)
        if (residence != null) editor.putString("m_residence", residence)
        // commit() writes before returning, so MainActivity sees the new values when it reads
        // them.
        editor.commit()

        ctx.startActivity<MainActivity>()
        // Finishing the host activity keeps Back from returning to registration.
        activity.finish()
    }
}
