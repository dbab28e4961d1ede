/*
 * One user's profile. The top has a title bar with a back link and a header with avatar, name, VIP
 * badge and an age, gender, zodiac and height line. Below come nine labelled field rows and a
 * say-hi button. onCreateView builds the views and, for a non-zero user_id, starts loadUser. Its
 * answer goes to applyUser, which fills every view and sets up the button. The button stays
 * disabled until a user is loaded, and sayHi switches it off after greeting.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.xm.lovemiyue.R

import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.error
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ixsano.sshtcompany.com.cn.anko.simpleDraweeView
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Charm
import ixsano.sshtcompany.com.cn.enums.Education
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.MaritalStatus
import ixsano.sshtcompany.com.cn.enums.Occupation
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils

/**
 * A user's profile. Arguments: "user_id" Int, optional "hello_enable" Boolean; without it, say hi
 * is allowed while no chat exists.
 */
class PersonalInfoFragment : Fragment(), AnkoLogger {
    /**
     * Row labels in screen order. applyUser fills _fieldViews by the same index, so its value
     * array must keep this length and order.
     */
    private val FIELD_NAMES = arrayOf("所在地", "月薪", "婚姻", "学历", "职业", "交友目的", "性爱态度", "我想要", "个人魅力")

    /**
     * Set only by applyUser. While it is null, sayHi does nothing.
     */
    private var _user: User? = null
    /** From "hello_enable"; null means it is read from the database once the user is loaded. */
    private var _helloArgument: Boolean? = null

    private lateinit var _titleView: TextView
    private lateinit var _avatarView: SimpleDraweeView
    private lateinit var _nameView: TextView
    private lateinit var _vipView: View
    private lateinit var _infoView: TextView
    /**
     * Filled by fieldRow in FIELD_NAMES order during initView, one value view per label.
     */
    private val _fieldViews = ArrayList<TextView>()
    private lateinit var _helloView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // containsKey is checked first because getBoolean gives false for a missing key. That
        // would look the same as an explicit "already greeted".
        _helloArgument = arguments?.takeIf { it.containsKey("hello_enable") }?.getBoolean("hello_enable")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = initView()
        // A missing or 0 user_id loads nothing, leaving empty fields and a disabled button.
        val id = arguments?.getInt("user_id", 0) ?: 0
        if (id != 0) loadUser(id)
        return view
    }

    private fun initView(): View = UI {
        verticalLayout {
            backgroundColor = 0xee.gray.opaque
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams(matchParent, AppUtils.statusBarHeight)
            }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                // Kept so applyUser can replace the title with the user's name.
                _titleView = textView("个人资料") {
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
                textView("返回") {
                    textSize = 14f
                    textColor = Color.WHITE
                    // Back closes the whole hosting activity, not just this fragment.
                    onClick { activity?.finish() }
                }.lparams {
                    centerVertically()
                    leftMargin = dip(10)
                }
            }.lparams(matchParent, dip(40))

            scrollView {
                verticalLayout {
                    linearLayout {
                        padding = dip(15)
                        gravity = Gravity.CENTER_VERTICAL
                        backgroundColor = Color.WHITE
                        _avatarView = simpleDraweeView {
                            hierarchy.setPlaceholderImage(R.mipmap.img_avatar_default)
                            hierarchy.roundingParams = RoundingParams.asCircle()
                        }.lparams(dip(70), dip(70))
                        verticalLayout {
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                _nameView = textView {
                                    textSize = 16f
                                    textColor = Color.BLACK
                                }
                                // Hidden until applyUser sees vipState > 0.
                                _vipView = imageView(R.mipmap.ic_vip) {
                                    visibility = View.GONE
                                }.lparams { leftMargin = dip(5) }
                            }
                            _infoView = textView {
                                textSize = 12f
                                textColor = 0x99.gray.opaque
                            }.lparams { topMargin = dip(5) }
                        }.lparams { leftMargin = dip(15) }
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = dip(10)
                    }
                    FIELD_NAMES.forEach { fieldRow(it) }
                }.lparams {
                    width = matchParent
                }
            }.lparams(matchParent, 0) {
                weight = 1f
            }

            // Starts disabled on the disabled background; applyHello later sets the real state.
            _helloView = textView("打招呼") {
                gravity = Gravity.CENTER
                textSize = 16f
                textColor = Color.WHITE
                isEnabled = false
                backgroundResource = R.drawable.shape_register_next_disable
                // A click on the disabled view is not delivered, so sayHi only runs once the
                // button is enabled.
                onClick { sayHi() }
            }.lparams(matchParent, dip(45))

            view {
                // A black strip of AppUtils.bottomBarHeight at the very bottom, below the button.
                backgroundColor = Color.BLACK
            }.lparams(matchParent, AppUtils.bottomBarHeight)
        }
    }.view

    /**
     * Each call adds a label row and appends its value view to _fieldViews, so labels and values
     * share an index.
     */
    private fun _LinearLayout.fieldRow(label: String) {
        linearLayout {
            padding = dip(12)
            backgroundColor = Color.WHITE
            textView(label) {
                textSize = 14f
                textColor = Color.BLACK
            }
            // The weighted zero-width space pushes the value text to the right edge.
            space().lparams {
                width = 0
                weight = 1f
            }
            _fieldViews += textView {
                textSize = 14f
                textColor = 0xB8915C.opaque
            }
        }.lparams(matchParent, wrapContent) {
            bottomMargin = dip(1)
        }
    }

    private fun loadUser(id: Int) {
        Http.dateService.getUser(AppUtils.token!!, id).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>?, response: Response<User>?) {
                // The answer may arrive after the fragment was removed. Updating views or toasting
                // then needs an attached fragment, so it stops here.
                if (!isAdded) return
                val user = response?.body()
                // A successful reply without a body counts as an error.
                if (response != null && response.isSuccessful && user != null) {
                    applyUser(user)
                } else {
                    error { "用户信息获取异常, response:${response?.raw()}" }
                    toast("获取用户信息失败")
                }
            }

            override fun onFailure(call: Call<User>?, t: Throwable?) {
                // The failure is logged even when detached; only the toast needs the fragment
                // attached.
                error { "用户信息获取失败: $t" }
                if (isAdded) toast("网络异常")
            }
        })
    }

    private fun applyUser(user: User) {
        _user = user
        // Falls back to the default title when the name is null.
        _titleView.text = user.name ?: "个人资料"
        _avatarView.setImageURI(user.avatar?.let { Uri.parse(it) }, null)
        _nameView.text = user.name
        _vipView.visibility = if (user.vipState > 0) View.VISIBLE else View.GONE

        // A missing or unknown gender code is shown and labelled as female.
        val gender = Gender.fromChar(user.gender) ?: Gender.FEMALE
        val infoTexts = ArrayList<String>()
        // Age, zodiac and height are simply left out when unknown. Example: age 28, female, height
        // 165 gives "28岁 · 女 · Z · 165cm", where Z is AppUtils.getZodiac's text.
        AppUtils.getAge(user.birthday)?.let { infoTexts += "${it}岁" }
        infoTexts += gender.infoName
        user.birthday?.let {
            val c = Calendar.getInstance(Locale.CHINA)
            c.time = it
            // Calendar.MONTH is zero-based (March is 2), and that raw value is what getZodiac
            // receives.
            infoTexts += AppUtils.getZodiac(c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        }
        user.height?.let { infoTexts += "${it}cm" }
        _infoView.text = infoTexts.joinToString(" · ")

        // If parseMask yields 0 and 3 for a female user, the row reads "眼睛 美腿".
        val charms = AppUtils.parseMask(user.charm).map { Charm.getCName(gender, it) }
        // Values in FIELD_NAMES order: residence, salary, marital status, education, occupation,
        // purpose, sex attitude, relationship, charms. A missing residence, an unset relationship
        // or no charms give null and show as 未填写. The enum getters already return 未填写 for a null
        // index.
        arrayOf(
                user.residence,
                Salary.getInfoName(user.salary),
                MaritalStatus.getInfoName(user.maritalStatus),
                Education.getInfoName(user.education),
                Occupation.getInfoName(user.occupation),
                Purpose.getInfoName(user.purpose),
                SexAttitude.getInfoName(user.sexAttitude, gender),
                user.relationship?.let { Relationship.getInfoName(it, gender) },
                if (charms.isEmpty()) null else charms.joinToString(" ")
        ).forEachIndexed { index, value ->
            _fieldViews[index].text = value ?: "未填写"
        }

        if (user.id == AppUtils.mine?.id) {
            // No greeting to oneself.
            _helloView.visibility = View.GONE
        } else {
            _helloView.visibility = View.VISIBLE
            // The user's own helloEnabled wins. Only when it is null is the argument copied in,
            // and without an argument DatabaseUtils.checkUser(user) is asked. A value still null
            // after that counts as allowed.
            if (user.helloEnabled == null) {
                if (_helloArgument != null) user.helloEnabled = _helloArgument
                else DatabaseUtils.checkUser(user)
            }
            applyHello(user.helloEnabled ?: true)
        }
    }

    /**
     * Keeps enabled state, label and background together: true shows 打招呼 on the active background,
     * false shows 已打招呼 on the disabled one.
     */
    private fun applyHello(enabled: Boolean) {
        _helloView.isEnabled = enabled
        _helloView.text = if (enabled) "打招呼" else "已打招呼"
        _helloView.backgroundResource = if (enabled) R.drawable.shape_register_next else R.drawable.shape_register_next_disable
    }

    private fun sayHi() {
        // Nothing to greet before a user has been loaded.
        val user = _user ?: return
        // Only an explicit false blocks; null counts as allowed, as in applyUser.
        if (user.helloEnabled == false) return
        ChatUtils.sayHi(user)
        // The button is switched off right after the call, so further taps are not delivered.
        applyHello(false)
    }
}
