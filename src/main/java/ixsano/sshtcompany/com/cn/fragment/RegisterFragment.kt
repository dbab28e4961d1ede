/*
 * Builds a registration screen in code with Anko: a nickname field, male/female image toggles, an
 * age wheel, a next button and a link to the user agreement. Nickname edits are filtered in place
 * to letters, digits and underscores and cut to NAME_MAX_LENGTH. The next button's background
 * reflects whether the field is empty. nextStep reads the shared view fields and _gender,
 * registers and loads the profile on a background thread, then returns to the UI thread to dismiss
 * the progress dialog and either toast the error or ask the hosting RegisterActivity to show its
 * info fragment.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.ConnectException
import java.util.Calendar
import java.util.Locale
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko.*
import org.jetbrains.anko.support.v4.*
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.activity.AgreementActivity
import ixsano.sshtcompany.com.cn.activity.RegisterActivity
import ixsano.sshtcompany.com.cn.bean.Token
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils

class RegisterFragment : Fragment(), AnkoLogger {


    /**
     * Limit applied after filtering, both to cut the text and in the toast shown when it is
     * exceeded.
     */
    val NAME_MAX_LENGTH = 10
    /**
     * Starts as MALE to match the male image shown selected at first. The image clicks change it,
     * and nextStep sends it as "M" or "F".
     */
    var _gender = Gender.MALE
    /**
     * These lateinit views are assigned only inside onCreateView, so nextStep and the text
     * listener depend on the layout having been built first.
     */
    private lateinit var _nameView: TextView
    private lateinit var _nextBtn: Button
    private lateinit var _ageView: NumberPicker

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = UI {
        verticalLayout {
            topPadding = dip(20)
            gravity = Gravity.CENTER_HORIZONTAL
            isClickable = true
            // Tapping any blank part of the screen hides the soft keyboard, using the nickname
            // field's window token.
            onClick {
                //点击空白部位 隐藏键盘
                ctx.inputMethodManager.hideSoftInputFromWindow(_nameView.windowToken, 0) //强制隐藏键盘  
            }

            relativeLayout {
                textView() {
                    text = "昵称"
                    textSize = 14f
                    textColor = Color.BLACK
                }.lparams() {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }

                _nameView = editText {
                    textSize = 14f
                    textColor = Color.BLACK
                    maxLines = 1
                    gravity = Gravity.CENTER_HORIZONTAL
                    background = null
                    textChangedListener {
                        afterTextChanged {
                            // Only the look changes here; the button stays clickable, and nextStep
                            // repeats the empty check itself.
                            if (it == null || it.length == 0)
                                _nextBtn.setBackgroundResource(R.drawable.shape_register_next_disable)
                            else
                                _nextBtn.setBackgroundResource(R.drawable.shape_register_next)
//                        昵称只保留字母、数字和下划线
                            if (it != null) {
                                // Length before filtering, so the code can tell whether any
                                // character was removed and the toast should appear.
                                val sourceLength = it.length
                                // Removes every character that is not a letter, digit or
                                // underscore, so "ab-c" becomes "abc"; 3 < 4 then triggers the
                                // toast. Each delete on the Editable fires afterTextChanged again,
                                // so the filter runs again on the shorter text.
                                it.forEachIndexed { i, ch ->
                                    if (!ch.isLetterOrDigit() && ch != '_')
                                        it.delete(i, i + 1)
                                }
                                if (it.length < sourceLength)
                                    ctx.toast("昵称仅能由字符,数字和下划线组成")

                                // Example: twelve valid characters give delete(10, 12), which
                                // keeps the first ten.
                                if (it.length > NAME_MAX_LENGTH) {
                                    // AnkoLogger error-level logs of the text before and after it
                                    // is cut.
                                    error(it.toString())
                                    it.delete(NAME_MAX_LENGTH, it.length);
                                    error(it.toString())
                                    ctx.toast("昵称不能超过" + NAME_MAX_LENGTH + "个字符")

                                }

                            }
                        }
                    }
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    rightMargin = dip(4)
                    width = matchParent
                }

                imageView() {
                    setImageResource(R.mipmap.divider_line)
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams {
                    width = matchParent
                    bottomMargin = dip(5)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }.lparams {
                width = dip(200)
                height = dip(40)
            }

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                textView() {
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "选择性别及年龄"
                    textSize = 20f
                    textColor = Color.BLACK
                }

                linearLayout {
                    val maleView = imageView {
                        setImageResource(R.mipmap.img_male)
                    }
                    space() {
                    }.lparams {
                        width = dip(40)
                    }
                    val femaleView = imageView() {
                        setImageResource(R.mipmap.img_female_off)
                    }
                    // Both images share one listener shape; comparing the clicked view picks the
                    // gender and swaps the two on/off images.
                    for (item:View in arrayOf(maleView, femaleView)) {
                        item.onClick { v ->
                            if (v == maleView) {
                                _gender = Gender.MALE
                                maleView.setImageResource(R.mipmap.img_male)
                                femaleView.setImageResource(R.mipmap.img_female_off)
                            } else if (v == femaleView) {
                                _gender = Gender.FEMALE
                                maleView.setImageResource(R.mipmap.img_male_off)
                                femaleView.setImageResource(R.mipmap.img_female)
                            }
                        }
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(20)
                }

                textView() {
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "性别选择后不可更改"
                    textSize = 16f
                    // opaque adds full alpha to the RGB value, since a bare 0xea4c87 would be
                    // fully transparent.
                    textColor = 0xea4c87.opaque
                }.lparams {
                    topMargin = dip(20)
                }
            }.lparams() {
                width = wrapContent
                height = wrapContent
                topMargin = dip(20)
            }

            // Offers ages 18 to 60. displayedValues holds 43 labels, one per value, with label
            // index = value − 18, so 23 shows "23岁".
            _ageView = numberPicker {
                minValue = 18
                maxValue = 60
                displayedValues = (18..60).map { "${it}岁" }.toTypedArray()
                // Stops the wheel wrapping from 60 back to 18.
                wrapSelectorWheel = false
                value = 23
            }.lparams {
                width = dip(160)
                height = wrapContent
            }
            _nextBtn = button() {
                setWidth(dip(260))
                text = "下一步"
                textSize = 16f
                textColor = Color.WHITE
                // Starts with the disabled background because the nickname is empty at first.
                backgroundResource = R.drawable.shape_register_next_disable
                onClick {
                    nextStep()
                }
            }.lparams {
                width = dip(260)
            }

            linearLayout {
                textView() {
                    text = "通过注册,即表示同意本软件"
                    textSize = 12f
                    textColor = Color.BLACK
                }

                textView() {
                    text = "《用户协议》"
                    textSize = 12f
                    textColor = 0xea4c87.opaque
                    onClick {
                        ctx.startActivity<AgreementActivity>()
                    }
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                topMargin = dip(20)
            }

        }
    }.view


    fun nextStep() {


        // The only check before the network call; an empty nickname never reaches the server.
        if (_nameView.text == null || _nameView.text.length == 0) {
            activity.toast("昵称不能为空")
            return
        }
        // Made non-cancelable so it stays up until the uiThread block below dismisses it on both
        // success and failure.
        var pd = activity.indeterminateProgressDialog("注册中..") {
            setCancelable(false)
        }
        pd.show()
        // The requests use blocking execute() calls, so they run off the main thread.
        doAsync {
            // Stays null on success; any value set in the catch makes the UI step show it instead
            // of moving on.
            var message: String? = null
            try {
                println("注册")
                // Sends the nickname, gender code, a birthday worked out from the wheel's age, and
                // Config.CHANNEL.
                val registerRes = Http.dateService.register(
                        mapOf(
                                "name" to _nameView.text.toString(),
                                "gender" to if (_gender == Gender.MALE) "M" else "F",
                                "birthday" to ageToBirthday(_ageView.value),
                                "channelid" to Config.CHANNEL

                        )
                ).execute()

                if (!registerRes.isSuccessful) {
                    warn("注册失败, response: ${registerRes.raw()}")
                    throw Exception("服务器异常,请稍后再试")
                }

                // If the body is null, this cast throws, and the catch below reports it like any
                // other failure.
                val token = registerRes.body() as Token
                // Stored first because the profile request reads the token back through
                // AppUtils.getToken().
                AppUtils.setToken(token.authorization);

                val infoRes = Http.dateService.getMine(AppUtils.getToken()!!).execute()
                if (!infoRes.isSuccessful) {
                    warn("获取用户信息失败, response: ${infoRes.raw()}")
                    throw Exception("服务器异常,请稍后再试")
                }
                AppUtils.setMine(infoRes.body())

                // If no profile was stored, the safe call gives the literal string "null" as the
                // analytics id.
                MobclickAgent.onProfileSignIn(AppUtils.getMine()?.id.toString())

            } catch (e: Exception) {
                // Connection failures get a generic network message; other exceptions show their
                // own message, such as the server-error text thrown above, or their name when
                // they have none.
                if (e is ConnectException) {
                    // A failed connection gets a generic network message rather than the exception
                    // text.
                    message = "网络异常"
                } else if (e is Exception) {
                    message = e.message ?: e.toString()
                } else {
                    warn(e)
                }
            }
            uiThread {
                pd.dismiss()
                if (message != null) {
                    activity.toast(message!!)
                } else {
                    (act as? RegisterActivity)?.let {
                        it.showInfoFragment()
                    }
                }
            }
        }
    }


    /**
     * Subtracts the age from the current year and keeps today's month and day, so age 23 yields a
     * birthday exactly 23 years ago in yyyy-MM-dd form. When today is Feb 29 and the target year
     * is not a leap year, the lenient Calendar rolls the date to Mar 1.
     */
    fun ageToBirthday(age: Int): String {
        val calendar = Calendar.getInstance(Locale.CHINA)
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - age)
        // Calendar.MONTH is zero-based, hence +1. %02d pads the month and day to two digits.
        return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }


}
