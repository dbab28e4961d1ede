/*
 * Builds a profile screen in code with Anko: a verification section and a basic-info section, each
 * made of labelled white rows. initView must run before applyInfo, because it fills _infoLayouts
 * with the rows in display order and applyInfo picks each row's value by that index. When the
 * current user is known, applyInfo adds or reuses a third child in each row for the value. That
 * child is a coloured text or a strip of tag views. Two dialog helpers ask for free text or a
 * birth date and hand the result to a callback.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.datePicker
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Charm
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.MaritalStatus
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils

class PersonalDetailActivity : AppCompatActivity(), AnkoLogger {
	/**
	 * Holds the 14 rows in creation order; its index is the only link between a row and its User
	 * field.
	 */
	private val _infoLayouts = ArrayList<ViewGroup>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initView()
		// Values are only filled when AppUtils.getMine() returns a user; otherwise each row shows
		// just its label.
		AppUtils.getMine()?.let { applyInfo(it) }
	}

	override fun onResume() {
		super.onResume()
		MobclickAgent.onResume(this)
	}

	override fun onPause() {
		super.onPause()
		MobclickAgent.onPause(this)
	}

	private fun initView() {
		verticalLayout {
			backgroundColor = 0xee.gray.opaque
			verticalLayout {
				textView {
					setPadding(20, 20, 0, 20)
					text = "认证"
					textSize = 16f
				}
				// infoBlock returns the rows it adds, so the list grows in the same top-to-bottom
				// order the rows appear in.
				_infoLayouts.addAll(infoBlock(
					"手机认证",
					"微信认证",
					"QQ认证"))
			}
			verticalLayout {
				textView {
					setPadding(20, 20, 0, 20)
					text = "基本资料"
					textSize = 16f
				}
				_infoLayouts.addAll(infoBlock(
					"昵称",
					"个人魅力",
					"生日",
					"身高",
					"星座"))
				space {
				}.lparams {
					height = dip(10)
				}
				_infoLayouts.addAll(infoBlock(
					"交友目的",
					"年薪",
					"所在地"))
				space {
				}.lparams {
					height = dip(10)
				}
				_infoLayouts.addAll(infoBlock(
					"情感状态",
					"性爱态度",
					"我能提供"))
			}
		}
	}

	private fun showTextDialog(titleString: String, hintString: String,
	                           maxLength: Int, type: Int,
	                           callback: DialogInterface.(String) -> Unit) {
		alert {
			title(titleString)
			var inputView: EditText? = null
			customView {
				frameLayout {
					inputView = editText {
						hint = hintString
						inputType = type
						// The length filter stops typing past maxLength characters rather than
						// trimming afterwards.
						filters = arrayOf(InputFilter.LengthFilter(maxLength))
					}.lparams {
						width = matchParent
						horizontalMargin = dip(10)
					}
				}
			}
			// The text is read when the yes button is tapped, so the callback gets what the user
			// typed at that moment.
			yesButton { callback.invoke(this, inputView?.text.toString()) }
		}.show()
	}

	private fun showDatePicker(birth: Date, callback: DialogInterface.(Date) -> Unit) {
		alert {
			customView {
				verticalLayout {
					// One Calendar is reused: first to work out the picker's limits, then seeded
					// with birth, and later written back with the chosen day.
					val cal = Calendar.getInstance(Locale.CHINA)
					val picker = datePicker {
						// Going back 18 years and then 62 more sets the latest pickable day to 18
						// years ago and the earliest to 80 years ago.
						cal.add(Calendar.YEAR, -18)
						maxDate = cal.timeInMillis
						cal.add(Calendar.YEAR, -62)
						minDate = cal.timeInMillis
						cal.time = birth
						updateDate(cal[Calendar.YEAR],
							cal[Calendar.MONTH],
							cal[Calendar.DATE])
					}.lparams {
						width = matchParent
					}
					okButton {
						// This sets year, month and day only, so the time of day carried over from
						// birth stays in the returned Date.
						cal[picker.year, picker.month] = picker.dayOfMonth
						callback.invoke(this, cal.time)
					}
				}
			}
		}.show()
	}

	private fun _LinearLayout.infoBlock(vararg names: String): List<LinearLayout> {
		// Each row holds the label and then a weighted space that takes the free width, so a value
		// added later as the third child sits at the right edge.
		return names.mapIndexed { i, name ->
			linearLayout {
				padding = dip(6)
				backgroundColor = Color.WHITE
				textView {
					text = name
					textSize = 14f
					textColor = Color.BLACK
				}
				space {
				}.lparams {
					width = matchParent
					height = matchParent
					weight = 1f
				}
			}.lparams {
				width = matchParent
				// Rows after the first get a 1dp gap, so the gray background shows through as a
				// divider line.
				if (i > 0) topMargin = dip(1)
			}
		}
	}

	private fun applyInfo(info: User) {
		val sex = Gender.fromChar(info.gender)
		// Row indices follow the label order built in initView
		_infoLayouts.forEachIndexed { i, group ->
			val value: Any? = when (i) {
				0 -> info.mobile
				1 -> info.wechat
				2 -> info.qq
				3 -> info.name
				// The charm mask becomes a list, so this row is drawn as tags; tag names depend on
				// gender.
				4 -> AppUtils.parseMask(info.charm).map { Charm.getCName(sex, it) }
				5 -> info.birthday?.run {
					SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(this)
				}
				6 -> info.height?.run { "${toInt()}cm" }
				7 -> info.birthday?.let {
					Calendar.getInstance(Locale.CHINA).run {
						time = it
						// Calendar.MONTH is zero-based and is passed to getZodiac unchanged.
						AppUtils.getZodiac(get(Calendar.MONTH), get(Calendar.DATE))
					}
				}
				8 -> info.purpose?.let { Purpose.getInfoName(it) }
				9 -> info.salary?.let { Salary.getInfoName(it) }
				// Row 13 (我能提供) has no field in User and falls through to the "not set" placeholder.
				10 -> AppUtils.getLocation()
				11 -> info.maritalStatus?.let { MaritalStatus.getInfoName(it) }
				// With an unknown gender the attitude wording falls back to the female form.
				12 -> info.sexAttitude?.let { SexAttitude.getInfoName(it, sex ?: Gender.FEMALE) }
				else -> null
			}
			// Child 2 is the value view from an earlier call; children 0 and 1 are the label and
			// spacer.
			val valueView: View? = if (group.childCount > 2) group.getChildAt(2) else null
			if (value == null || value is String) {
				val textView: TextView
				if (valueView is TextView) textView = valueView
				else {
					// A value view of the wrong kind is removed so the new one takes its place as
					// child 2, which keeps repeat calls from stacking views.
					valueView?.run(group::removeView)
					textView = group.textView {
					}
				}
				value?.run {
					textView.text = this as CharSequence
					textView.textColor = 0xB8915C.opaque
					// Returns from the lambda for this row only, skipping the placeholder and
					// moving on to the next index.
					return@forEachIndexed
				}
				// Rows 0 to 2 (the verifications) show a "not verified" placeholder in pink; all
				// later rows show "not set".
				if (i < 3) {
					textView.text = "未认证"
					textView.textColor = 0xFF4081.opaque
				}
				else {
					textView.text = "未设置"
					textView.textColor = 0xB8915C.opaque
				}
			}
			else if (value is List<*>) {
				val listLayout: LinearLayout
				if (valueView is LinearLayout) listLayout = valueView
				else {
					valueView?.run(group::removeView)
					listLayout = group.linearLayout { }
				}
				with(listLayout) {
					// Old tags are cleared first, so applying the info again does not duplicate
					// them.
					removeAllViews()
					if (value.isEmpty()) {
						textView {
							if (i < 4) {
								text = "未认证"
								textColor = 0xFF4081.opaque
							}
							else {
								text = "未设置"
								textColor = 0xB8915C.opaque
							}
						}
					}
					else {
						value.forEach {
							// Non-String entries are skipped, so the strip can hold fewer tags
							// than the list has items.
							if (it is String) {
								textView {
									text = it
									textSize = 12f
									textColor = Color.WHITE
									padding = dip(2)
									backgroundResource = R.drawable.shape_personal_tag
									layoutParams = LinearLayout.LayoutParams(wrapContent,
										wrapContent).apply {
										horizontalMargin = dip(2)
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
