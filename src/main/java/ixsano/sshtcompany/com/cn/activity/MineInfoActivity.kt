/*
 * Shows the signed-in user's profile on a form, lets each row be edited, and saves the edits
 * locally. onCreate builds the form first; contentView collects the value TextViews of the three
 * blocks into _baseFields, _connectFields and _detailFields. loadData then copies saved
 * preferences into the user from AppUtils.getMine(), and apply writes that user's values into the
 * collected views by position and attaches row click handlers. The dialog helpers stage edits in
 * _tmpMine. onCompleted merges _tmpMine into the current user, writes the result to the "zamy"
 * preferences under the keys loadData reads, and closes the screen.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alert
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

import ixsano.sshtcompany.com.cn.bean.Area
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.CupSize
import ixsano.sshtcompany.com.cn.enums.Education
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.MaritalStatus
import ixsano.sshtcompany.com.cn.enums.Occupation
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * The screen's state is the three position-ordered lists of value views plus the staged copy in
 * _tmpMine. The current user itself is always fetched through AppUtils.getMine().
 */
class MineInfoActivity : AppCompatActivity(), AnkoLogger {

    internal val NAME_MAX_LENGTH = 10
    /**
     * Holds eight views, in the order of the labels passed to infoBlock in contentView. apply
     * reads them as indices 0 to 7 in that same order.
     */
    internal val _baseFields = arrayListOf<TextView>()
    /**
     * Holds three views for mobile, QQ and WeChat, in that order. apply pairs each one with a
     * value and a privacy state.
     */
    private val _connectFields = arrayListOf<TextView>()

    /**
     * Holds six views, in the order of the detail labels. apply's detail array must list its
     * values in the same order.
     */
    internal val _detailFields = arrayListOf<TextView>()
    /**
     * Holds staged edits until 完成 is tapped. A null field, or an empty name, means "not edited",
     * so onCompleted keeps the stored value for it.
     */
    internal var _tmpMine = User(-1, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status and navigation bars become translucent here, so content is drawn beneath
        // them. initLayout adds a coloured spacer under the same version check so the title bar is
        // not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Order matters here. initLayout fills the three field lists, then loadData copies saved
        // preferences into the current user, and only then apply() shows the merged values.
        // Calling apply() before initLayout would index empty lists.
        initLayout()

        // If there is no current user, loadData changes nothing and apply is skipped. The rows
        // then stay blank and have no click listeners.
        loadData()
        // Inside this scope function, `this` is the User. The call therefore resolves to the
        // activity's apply(User), not to Kotlin's apply.
        AppUtils.getMine()?.apply {
            apply(this)
        }

    }

    override fun onResume() {
        super.onResume()

        // Umeng session tracking needs the onResume/onPause calls paired, so each lifecycle method
        // reports to it.
        MobclickAgent.onResume(this)
        // Removes every notification this app has posted, each time the screen comes to the
        // foreground.
        notificationManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(this)
    }

    /**
     * The view tree is built with Anko's DSL. The outer verticalLayout becomes the activity's
     * content view. Children stack from top to bottom: optional status-bar spacer, 60dp title bar,
     * scrolling form, then a divider.
     */
    private fun initLayout() {
        verticalLayout {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xEA4C87.opaque
                }.lparams {
                    StatusBarLayoutParams(this)
                }
            }

            relativeLayout {
                backgroundColor = 0xEA4C87.opaque

                textView {
                    text = "返回"
                    textSize = 14f
                    textColor = Color.WHITE
                    // Closing here skips onCompleted, so anything staged in _tmpMine is discarded
                    // and nothing is written to preferences.
                    onClick {
                        finish()
                    }
                }.lparams {
                    centerVertically()
                    alignParentLeft()
                    leftMargin = dip(10)
                }

                textView {
                    text = "个人信息"
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerHorizontally()
                    centerVertically()
                }

                textView {
                    text = "完成"
                    textSize = 14f
                    textColor = Color.WHITE
                    onClick {
                        // Saves and closes, but only when a current user exists.
                        onCompleted()
                    }
                }.lparams {
                    centerVertically()
                    alignParentRight()
                    rightMargin = dip(10)
                }
            }.lparams {
                width = matchParent
                height = dip(60)
            }

            // Must run inside initLayout, because it fills the field lists that apply indexes.
            contentView()

            // A full-width line, one pixel high, at the bottom of the screen.
            view {
                backgroundColor = Color.BLACK
            }.lparams {
                width = matchParent
                height = 1
            }
        }
    }

    /**
     * Declared as an extension on Anko's _LinearLayout so the scroll view becomes a child of the
     * outer vertical layout. The order of the three infoBlock calls, and of the labels in each,
     * fixes the indices that apply relies on.
     */
    private fun _LinearLayout.contentView() {
        scrollView {
            isVerticalScrollBarEnabled = false

            verticalLayout {
                backgroundColor = 238.gray.opaque
                // For example, index 4 is the 罩杯 row. That is the row apply hides for users whose
                // gender is not 'F'.
                infoBlock("基本资料", arrayOf("昵称", "性别", "年龄", "身高", "罩杯", "地区", "月薪", "婚姻状况")).forEach { this@MineInfoActivity._baseFields.add(it) }
                infoBlock("联系方式", arrayOf("手机号", "QQ", "微信")).forEach { this@MineInfoActivity._connectFields.add(it) }
                infoBlock("详细信息", arrayOf("学历", "职业", "生日", "星座", "自我评价", "交友目的")).forEach { this@MineInfoActivity._detailFields.add(it) }
            }
        }.lparams {
            width = matchParent
            height = matchParent
        }
    }

    /**
     * Builds one titled white card with one row per label and returns that row's value TextView
     * for each label, in label order. Each value view's parent is the clickable row LinearLayout,
     * and its grandparent is the vertical layout that also holds the row divider. apply depends on
     * this nesting both to attach click listeners and to hide a whole row.
     */
    private fun _LinearLayout.infoBlock(title: String, fields: Array<String>): List<TextView> {
        val valueViews = ArrayList<TextView>()
        verticalLayout {
            padding = dip(5)
            backgroundColor = Color.WHITE

            textView {
                text = title
                textSize = 15f
                textColor = Color.BLACK
            }.lparams {
                topMargin = dip(15)
                bottomMargin = dip(10)
                leftMargin = dip(12)
            }

            view {
                backgroundColor = 238.gray.opaque
            }.lparams {
                width = matchParent
                height = dip(1)
            }

            // Each label yields a row with a label, an empty value view, an arrow icon, and a
            // one-pixel divider below.
            fields.forEach { value ->
                verticalLayout {
                    leftPadding = dip(12)
                    linearLayout {
                        verticalPadding = dip(12)
                        gravity = Gravity.CENTER_VERTICAL
                        isClickable = true
                        // The selector drawable gives pressed feedback. No handler is set here:
                        // apply attaches the click listener to this row later.
                        backgroundResource = R.drawable.selector_personal_item

                        textView {
                            text = value
                            textSize = 12f
                            textColor = Color.BLACK
                        }.lparams {
                            // The label and value share the spare width 3 to 7. The arrow keeps
                            // its own size at the end.
                            weight = 0.3f
                        }

                        // Value column; collected so the caller can fill it in later
                        textView {
                            rightPadding = dip(5)
                            gravity = Gravity.RIGHT
                            textSize = 12f
                            textColor = 0x77.gray.opaque
                        }.lparams {
                            weight = 0.7f
                        }.apply {
                            valueViews.add(this)
                        }

                        imageView {
                            imageResource = R.mipmap.ic_arrow
                        }
                    }.lparams {
                        width = matchParent
                    }

                    view {
                        backgroundColor = 238.gray.opaque
                    }.lparams {
                        width = matchParent
                        height = dip(1)
                    }
                }.lparams {
                    width = matchParent
                }
            }
        }.lparams {
            width = matchParent
            topMargin = dip(5)
        }

        return valueViews
    }

    /**
     * Fills the three blocks from one user, matching values to views by array position. gender
     * falls back to MALE when the stored char is unknown. That fallback is passed to SexAttitude
     * and to the detail click handler, while the displayed gender row shows 未设置 instead.
     */
    fun apply(info: User) {
        val gender = Gender.fromChar(info.gender) ?: Gender.MALE

        // Entries must follow the label order of the basic block. For example, a height of 170
        // becomes "170cm" at index 3, and a null age or height stays null here and is shown as
        // 未填写.
        arrayOf(
                info.name,
                Gender.fromChar(info.gender)?.infoName ?: "未设置",
                AppUtils.getAge(info.birthday)?.let { "${it}岁" },
                info.height?.let { "${it}cm" },
                CupSize.getInfoName(info.cupSize),
                info.residence ?: AppUtils.getLocation(),
                Salary.getInfoName(info.salary),
                MaritalStatus.getInfoName(info.maritalStatus)
        ).forEachIndexed { index, value ->
            val textView = _baseFields[index]
            // run gives a label that return@run can use, so a hidden row skips both its text and
            // its click listener.
            run {
                // The cup size row is only shown for female users
                if (index == 4) {
                    // Visibility is decided from the gender of AppUtils.getMine(). Any value other
                    // than 'F', including a missing user, hides the row's grandparent layout
                    // together with its divider.
                    if (AppUtils.getMine()?.gender != 'F') {
                        (textView.parent.parent as ViewGroup).visibility = View.GONE
                        return@run
                    }
                    (textView.parent.parent as ViewGroup).visibility = View.VISIBLE
                }
                // Null values in this block display 未填写, whereas other blocks use 未设置. Each call
                // then replaces the row's listener with a new InfoItemClickLambda that receives
                // the index and the shown value, or "" when the value is null.
                textView.setText(value ?: "未填写")

                (textView.parent as? LinearLayout)?.setOnClickListener { InfoItemClickLambda(textView, index, value ?: "", this@MineInfoActivity).invoke(it) }
            }
        }

        // Each entry pairs a contact value with its state. A state of 1 shows 保密 whatever the
        // value is; for example, qq "12345" with qqState 1 displays 保密. Any other state shows the
        // value, or 未设置 when it is null.
        arrayOf(info.mobile to info.mobileState, info.qq to info.qqState, info.wechat to info.wechatState).forEachIndexed { index, value ->
            val textView = _connectFields[index]
            val text = if (value.second == 1) "保密" else (value.first ?: "未设置")
            textView.text = text
            (textView.parent as? LinearLayout)?.setOnClickListener { ContactClickLambda(textView, value, index, this@MineInfoActivity).invoke(it) }
        }

        // Entries must follow the detail label order. The birthday fills two of them: the
        // formatted date, and the zodiac derived from it.
        arrayOf(
                Education.getInfoName(info.education),
                Occupation.getInfoName(info.occupation),
                info.birthday?.let { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it) } ?: "未设置",
                info.birthday?.let {
                    // Calendar.MONTH is zero-based. A birthday of 1990-03-21 therefore passes
                    // month 2 and day 21 to getZodiac.
                    val c = Calendar.getInstance(Locale.CHINA)
                    c.time = it
                    AppUtils.getZodiac(c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                } ?: "未设置",
                SexAttitude.getInfoName(info.sexAttitude, gender),
                Purpose.getInfoName(info.purpose)
        ).forEachIndexed { index, value ->
            val textView = _detailFields[index]
            // The row listener gets this same value and the gender with its MALE fallback, and it
            // replaces any earlier listener on the row.
            textView.text = value

            (textView.parent as? LinearLayout)?.setOnClickListener { PersonalInfoClickLambda(textView, value, index, this@MineInfoActivity, gender).invoke(it) }
        }
    }


    /**
     * A new Ref.ObjectRef is created on each call, so nothing held in it carries over from one
     * opening of the dialog to the next. The tapped value view is passed so the dialog builder has
     * the row's TextView.
     */
    internal fun editName(view: TextView) {
        alert(EditNameDialogBuilder(this, Ref.ObjectRef(), view)).show()
    }

    /**
     * Unlike the other editors, no view is passed; the builder only receives the activity.
     */
    internal fun editBirthday() {
        alert(BirthdayBuilderLambda(this)).show()
    }

    /**
     * Follows the same pattern as editName, with a fresh Ref.ObjectRef each time. editQQ and
     * editWechat below do the same for their rows.
     */
    internal fun editMobile(view: TextView) {
        alert(EditMobileDialogBuilder(this, Ref.ObjectRef(), view)).show()
    }

    internal fun editQQ(view: TextView) {
        alert(EditQqDialogBuilder(this, Ref.ObjectRef(), view)).show()
    }

    internal fun editWechat(view: TextView) {
        alert(EditWechatDialogBuilder(this, Ref.ObjectRef(), view)).show()
    }

    /**
     * Shows values in a picker and stages the choice in the _tmpMine field named by fieldName.
     */
    internal fun showInfoPickWindow(textField: TextView, fieldName: String, values: Array<String>) {
        // fieldName is passed as a plain string, so it has to name a field the dialog builder
        // knows how to set on _tmpMine.
        alert(InfoPickDialogBuilder(this, fieldName, values, textField)).show()
    }

    internal fun showAreaPickWindow(textField: TextView) {
        // The list is parsed every time the dialog opens. Each entry has a province name and its
        // city list, and the dialog's wheels index into this list.
        val json = "[{\"province\":\"北京\",\"cities\":[\"北京\"]},{\"province\":\"上海\",\"cities\":[\"上海\"]},{\"province\":\"天津\",\"cities\":[\"天津\"]},{\"province\":\"重庆\",\"cities\":[\"重庆\"]},{\"province\":\"河北\",\"cities\":[\"石家庄\",\"邯郸\",\"邢台\",\"保定\",\"张家口\",\"承德\",\"廊坊\",\"唐山\",\"秦皇岛\",\"沧州\",\"衡水\"]},{\"province\":\"山西\",\"cities\":[\"太原\",\"大同\",\"阳泉\",\"长治\",\"晋城\",\"朔州\",\"吕梁\",\"忻州\",\"晋中\",\"临汾\",\"运城\"]},{\"province\":\"内蒙古\",\"cities\":[\"呼和浩特\",\"包头\",\"乌海\",\"赤峰\",\"呼伦贝尔\",\"阿拉善\",\"鄂尔多斯\",\"兴安\",\"乌兰察布\",\"锡林郭勒\",\"巴彦淖尔\",\"通辽\"]},{\"province\":\"辽宁\",\"cities\":[\"沈阳\",\"大连\",\"鞍山\",\"抚顺\",\"本溪\",\"丹东\",\"锦州\",\"营口\",\"阜新\",\"辽阳\",\"盘锦\",\"铁岭\",\"朝阳\",\"葫芦岛\"]},{\"province\":\"吉林\",\"cities\":[\"长春\",\"吉林\",\"四平\",\"辽源\",\"通化\",\"白山\",\"松原\",\"白城\",\"延边\"]},{\"province\":\"黑龙江\",\"cities\":[\"哈尔滨\",\"齐齐哈尔\",\"牡丹江\",\"佳木斯\",\"大庆\",\"绥化\",\"鹤岗\",\"鸡西\",\"黑河\",\"双鸭山\",\"伊春\",\"七台河\",\"大兴安岭\"]},{\"province\":\"江苏\",\"cities\":[\"南京\",\"镇江\",\"苏州\",\"南通\",\"扬州\",\"盐城\",\"徐州\",\"连云港\",\"常州\",\"无锡\",\"宿迁\",\"泰州\",\"淮安\"]},{\"province\":\"浙江\",\"cities\":[\"杭州\",\"宁波\",\"温州\",\"嘉兴\",\"湖州\",\"绍兴\",\"金华\",\"衢州\",\"舟山\",\"台州\",\"丽水\"]},{\"province\":\"安徽\",\"cities\":[\"合肥\",\"芜湖\",\"蚌埠\",\"马鞍山\",\"淮北\",\"铜陵\",\"安庆\",\"黄山\",\"滁州\",\"宿州\",\"池州\",\"淮南\",\"巢湖\",\"阜阳\",\"六安\",\"宣城\",\"亳州\"]},{\"province\":\"福建\",\"cities\":[\"福州\",\"厦门\",\"莆田\",\"三明\",\"泉州\",\"漳州\",\"南平\",\"龙岩\",\"宁德\"]},{\"province\":\"江西\",\"cities\":[\"南昌市\",\"景德镇\",\"九江\",\"鹰潭\",\"萍乡\",\"新余\",\"赣州\",\"吉安\",\"宜春\",\"抚州\",\"上饶\"]},{\"province\":\"山东\",\"cities\":[\"济南\",\"青岛\",\"淄博\",\"枣庄\",\"东营\",\"烟台\",\"潍坊\",\"济宁\",\"泰安\",\"威海\",\"日照\",\"莱芜\",\"临沂\",\"德州\",\"聊城\",\"滨州\",\"菏泽\"]},{\"province\":\"河南\",\"cities\":[\"郑州\",\"开封\",\"洛阳\",\"平顶山\",\"安阳\",\"鹤壁\",\"新乡\",\"焦作\",\"濮阳\",\"许昌\",\"漯河\",\"三门峡\",\"南阳\",\"商丘\",\"信阳\",\"周口\",\"驻马店\",\"济源\"]},{\"province\":\"湖北\",\"cities\":[\"武汉\",\"宜昌\",\"荆州\",\"襄阳\",\"黄石\",\"荆门\",\"黄冈\",\"十堰\",\"恩施\",\"潜江\",\"天门\",\"仙桃\",\"随州\",\"咸宁\",\"孝感\",\"鄂州\",\"神农架\"]},{\"province\":\"湖南\",\"cities\":[\"长沙\",\"常德\",\"株洲\",\"湘潭\",\"衡阳\",\"岳阳\",\"邵阳\",\"益阳\",\"娄底\",\"怀化\",\"郴州\",\"永州\",\"湘西\",\"张家界\"]},{\"province\":\"广东\",\"cities\":[\"广州\",\"深圳\",\"珠海\",\"汕头\",\"东莞\",\"中山\",\"佛山\",\"韶关\",\"江门\",\"湛江\",\"茂名\",\"肇庆\",\"惠州\",\"梅州\",\"汕尾\",\"河源\",\"阳江\",\"清远\",\"潮州\",\"揭阳\",\"云浮\"]},{\"province\":\"广西\",\"cities\":[\"南宁\",\"柳州\",\"桂林\",\"梧州\",\"北海\",\"防城港\",\"钦州\",\"贵港\",\"玉林\",\"南宁\",\"柳州\",\"贺州\",\"百色\",\"河池\"]},{\"province\":\"海南\",\"cities\":[\"海口\",\"三亚\"]},{\"province\":\"四川\",\"cities\":[\"成都\",\"阿坝\",\"巴中\",\"达州\",\"德阳\",\"甘孜\",\"广安\",\"广元\",\"乐山\",\"凉山\",\"泸州\",\"眉山\",\"绵阳\",\"内江\",\"南充\",\"攀枝花\",\"遂宁\",\"雅安\",\"宜宾\",\"资阳\",\"自贡\"]},{\"province\":\"贵州\",\"cities\":[\"贵阳\",\"六盘水\",\"遵义\",\"安顺\",\"铜仁\",\"黔西南\",\"毕节\",\"黔东南\",\"黔南\"]},{\"province\":\"云南\",\"cities\":[\"昆明\",\"保山\",\"楚雄\",\"大理\",\"德宏\",\"迪庆\",\"红河\",\"丽江\",\"临沧\",\"怒江\",\"曲靖\",\"思茅\",\"文山\",\"西双版纳\",\"玉溪\",\"昭通\"]},{\"province\":\"西藏\",\"cities\":[\"拉萨\",\"日喀则\",\"山南\",\"林芝\",\"昌都\",\"阿里\",\"那曲\"]},{\"province\":\"陕西\",\"cities\":[\"西安\",\"宝鸡\",\"咸阳\",\"铜川\",\"渭南\",\"延安\",\"榆林\",\"汉中\",\"安康\",\"商洛\"]},{\"province\":\"甘肃\",\"cities\":[\"兰州\",\"嘉峪关\",\"金昌\",\"白银\",\"天水\",\"酒泉\",\"张掖\",\"武威\",\"定西\",\"陇南\",\"平凉\",\"庆阳\",\"临夏\",\"甘南\"]},{\"province\":\"宁夏\",\"cities\":[\"银川\",\"石嘴山\",\"吴忠\",\"固原\",\"中卫\"]},{\"province\":\"青海\",\"cities\":[\"西宁\",\"海东\",\"海南\",\"海北\",\"黄南\",\"玉树\",\"果洛\",\"海西\"]},{\"province\":\"新疆\",\"cities\":[\"乌鲁木齐\",\"阿克苏\",\"阿拉尔\",\"阿勒泰\",\"巴音郭楞\",\"博尔塔拉\",\"昌吉\",\"哈密\",\"和田\",\"喀什\",\"克拉玛依\",\"克孜勒苏柯尔克孜\",\"石河子\",\"塔城\",\"图木舒克\",\"吐鲁番\",\"五家渠\",\"伊犁\"]},{\"province\":\"香港\",\"cities\":[\"香港\"]},{\"province\":\"澳门\",\"cities\":[\"澳门\"]},{\"province\":\"台湾\",\"cities\":[\"台北\",\"高雄\",\"台中\",\"台南\",\"屏东\",\"南投\",\"云林\",\"新竹\",\"彰化\",\"苗栗\",\"嘉义\",\"花莲\",\"桃园\",\"宜兰\",\"基隆\",\"台东\",\"金门\",\"马祖\",\"澎湖\"]}]"
        // The anonymous TypeToken subclass keeps the generic List<Area> type at runtime, which
        // Gson needs to build Area objects rather than maps.
        val areaList = Gson().fromJson<List<Area>>(json, object : TypeToken<List<Area>>() {
        }.type)

        // Two separate new Ref.ObjectRef instances are passed on each call along with the parsed
        // list and the target view.
        alert(MineInfoActivityAreaPickWindow(this, Ref.ObjectRef(), areaList, Ref.ObjectRef(), textField)).show()
    }

    /**
     * Merges staged edits into the current user. A null, or an empty name, keeps the stored value.
     * The fields are then written under the same keys loadData reads. Without a current user
     * nothing happens and the screen stays open.
     */
    private fun onCompleted() {
        AppUtils.getMine()?.apply {
            // The name is merged but never written to preferences below, and loadData reads no
            // name key.
            if (!_tmpMine.name.isNullOrEmpty()) name = _tmpMine.name
            // Using ?: means an edit can replace a value but can never clear it back to null.
            height = _tmpMine.height ?: this.height
            salary = _tmpMine.salary ?: this.salary
            maritalStatus = _tmpMine.maritalStatus ?: this.maritalStatus
            mobile = _tmpMine.mobile ?: this.mobile
            qq = _tmpMine.qq ?: this.qq
            wechat = _tmpMine.wechat ?: this.wechat
            education = _tmpMine.education ?: this.education
            occupation = _tmpMine.occupation ?: this.occupation
            birthday = _tmpMine.birthday ?: this.birthday
            sexAttitude = _tmpMine.sexAttitude ?: this.sexAttitude
            purpose = _tmpMine.purpose ?: this.purpose
            cupSize = _tmpMine.cupSize ?: this.cupSize
            residence = _tmpMine.residence ?: this.residence

            // This is the same private preference file and key set that loadData reads.
            val et = ctx.getSharedPreferences("zamy", Context.MODE_PRIVATE).edit()
            // Unset int fields are not written, so loadData keeps the server's value for them.
            this.height?.let { et.putInt("m_height", it) }
            this.salary?.let { et.putInt("m_salary", it) }
            this.maritalStatus?.let { et.putInt("m_maritalStatus", it) }
            this.cupSize?.let { et.putInt("m_cupSize", it) }
            // A null string is stored as a removal of the key. loadData's getString then returns
            // its default, which is the user's current value.
            et.putString("m_mobile", this.mobile)
            et.putString("m_qq", this.qq)
            et.putString("m_wechat", this.wechat)
            this.education?.let { et.putInt("m_education", it) }
            this.occupation?.let { et.putInt("m_occupation", it) }
            // Uses the same pattern loadData parses with, so a saved date round-trips as a day
            // with no time of day.
            val sdf = SimpleDateFormat("yyyy-MM-dd");
            // A null birthday is passed to putString as null, which removes the key. loadData then
            // finds no value and leaves birthday unchanged.
            var strDate = birthday?.let { sdf.format(it) }
            println("strDate == " + strDate)
            et.putString("m_birthday", strDate)
            this.sexAttitude?.let { et.putInt("m_sexAttitude", it) }
            this.purpose?.let { et.putInt("m_purpose", it) }
            et.putString("m_residence", this.residence)
            // commit writes synchronously, so the values are on disk before finish(). The next
            // time this screen opens, loadData sees them.
            et.commit();
            finish()
        }
    }

    // Restores the locally saved profile fields into the current user
    fun loadData() {
        // Keys never saved leave the current user's (server) values as they are.
        val sp = ctx.getSharedPreferences("zamy", Context.MODE_PRIVATE)
        // The default of 0 is never used, because each int key is read only after contains
        // confirms it exists.
        if (sp.contains("m_height")) AppUtils.getMine()?.height=sp.getInt("m_height", 0)
        if (sp.contains("m_salary")) AppUtils.getMine()?.salary=sp.getInt("m_salary", 0)
        if (sp.contains("m_maritalStatus")) AppUtils.getMine()?.maritalStatus=sp.getInt("m_maritalStatus", 0)
        if (sp.contains("m_cupSize")) AppUtils.getMine()?.cupSize=sp.getInt("m_cupSize", 0)
        // The string keys use the current value as the default, so an absent key leaves the field
        // unchanged without needing a contains check.
        AppUtils.getMine()?.mobile=sp.getString("m_mobile", AppUtils.getMine()?.mobile)
        AppUtils.getMine()?.qq=sp.getString("m_qq", AppUtils.getMine()?.qq)
        AppUtils.getMine()?.wechat=sp.getString("m_wechat", AppUtils.getMine()?.wechat)
        if (sp.contains("m_education")) AppUtils.getMine()?.education=sp.getInt("m_education", 0)
        if (sp.contains("m_occupation")) AppUtils.getMine()?.occupation=sp.getInt("m_occupation", 0)
        // A stored birthday replaces the user's birthday. The parsed Date falls at midnight of
        // that day in the device's default time zone.
        val strDate = sp.getString("m_birthday", null)
        if (strDate != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd");
            var date = sdf.parse(strDate);
            AppUtils.getMine()?.birthday=date
        }
        if (sp.contains("m_sexAttitude")) AppUtils.getMine()?.sexAttitude=sp.getInt("m_sexAttitude", 0)
        if (sp.contains("m_purpose")) AppUtils.getMine()?.purpose=sp.getInt("m_purpose", 0)
        // The residence is restored the same way as the contact strings. The result is later
        // shown, or replaced by getLocation() if it is still null.
        AppUtils.getMine()?.residence=sp.getString("m_residence", AppUtils.getMine()?.residence)
    }
}
