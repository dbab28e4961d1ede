/*
 * Builds and fills the rows of a list of nearby users for a BaseAdapter. getView either builds a
 * new row through Holder.createView, which lays the row out with Anko and stores the Holder in the
 * root view's tag, or takes the Holder back from a recycled view's tag. Either way it then calls
 * Holder.apply to bind one User. apply must run only after createView has set every lateinit view
 * field on that Holder. All rows share one reusable AnkoContext owned by the adapter; tapping a
 * row opens PersonalActivity with the user's id, and the greeting button passes the user to
 * ChatUtils.sayHi.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.gray
import org.jetbrains.anko.opaque
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space
import org.jetbrains.anko.view
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.custom.ankoView
import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.anko.setPlaceholderImageResource
import ixsano.sshtcompany.com.cn.anko.imageURI
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

class NearbyAdapter(ctx: Context, infoList: List<User>) : BaseAdapter() {
    /**
     * One AnkoContext made with createReusable is shared by every Holder, so each createView call
     * can add a fresh root view to it rather than being limited to a single view.
     */
    private val _ankoContext = AnkoContext.createReusable(ctx, this)
    private var _infoList: List<User> = infoList

    override fun getCount() = _infoList.size
    override fun getItem(position: Int) = _infoList[position]
    /**
     * The id is simply the position.
     */
    override fun getItemId(position: Int) = position.toLong()
    /**
     * A null convertView means there is no row to recycle, so a new row and Holder are built;
     * otherwise the Holder is read back from the tag that createView set. Binding runs in both
     * cases, so every value a previous user set is overwritten.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val info = _infoList[position]
        var view = convertView
        val holder: Holder
        if (view == null) {
            holder = Holder(_ankoContext)
            view = holder.createView()
        } else {
            holder = view.tag as Holder
        }
        // Distance and last-active time are generated, not taken from the user data
        val distance = 1.2f + position * 0.08f + (Random().nextInt(8) / 100f)
        // nextInt(86400000) is a millisecond count under 24 hours, so the time falls within the
        // last day. A new value is drawn on every rebind, including when a row scrolls back into
        // view.
        val lastUpdated = Date().time - Random().nextInt(86400000)
        holder.apply(info, distance, lastUpdated)
        return view
    }


    /**
     * Keeps references to the views of one row so binding needs no view lookups; the lateinit
     * fields are filled only inside createView.
     */
    class Holder(val ankoContext: AnkoContext<NearbyAdapter>) {
        private lateinit var _rootView: LinearLayout
        private lateinit var _avatarView: SimpleDraweeView
        private lateinit var _nameView: TextView
        /**
         * Three icons in mobile, WeChat, QQ order; apply indexes into this list by that order.
         */
        private lateinit var _contactViews: List<ImageView>
        private lateinit var _infoView: TextView
        /**
         * Three labels whose order matches the three entries apply builds from sexAttitude,
         * purpose and relationship.
         */
        private lateinit var _tagViews: List<TextView>
        private lateinit var _distanceView: TextView
        private lateinit var _helloBtn: ImageView
        private lateinit var _helloText: TextView
        private lateinit var _timeView: TextView
        /**
         * Root row: a 60dp avatar, a middle column that takes the remaining width, and a right
         * column sized to its content.
         */
        fun createView(): LinearLayout {
            return ankoContext.linearLayout {
                padding = dip(5)
                _avatarView = ankoView({ SimpleDraweeView(it) }, 0) {
                    // The hierarchy's fields are set, then it is assigned back to the view.
                    val hierarchy = hierarchy
                    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                    hierarchy.setPlaceholderImageResource(R.mipmap.img_avatar_default)
                    hierarchy.roundingParams = RoundingParams.fromCornersRadius(15f)
                    this.hierarchy = hierarchy
                }.lparams {
                    // height = width copies the already converted 60dp value, keeping the avatar
                    // square.
                    width = dip(60)
                    height = width
                    verticalMargin = dip(2)
                }
                verticalLayout {
                    verticalPadding = dip(2)
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        _nameView = textView {
                            textSize = 14f
                            textColor = Color.BLACK
                            ellipsize = TextUtils.TruncateAt.END
                            maxEms = 8
                            singleLine = true
                        }
                        // Each icon starts in its off state; apply switches it for each user.
                        _contactViews = arrayOf(R.mipmap.ic_mobile_off, R.mipmap.ic_wechat_off, R.mipmap.ic_qq_off).map {
                            imageView {
                                setImageResource(it)
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                                horizontalMargin = dip(1)
                            }
                        }
                    }.lparams {
                        width = matchParent
                    }
                    // The two weighted spaces share the leftover height equally, spreading the
                    // name row, info line and tags down the column.
                    space().lparams {
                        height = 0
                        weight = 1f
                    }
                    textView {
                        // Sample text only; apply always replaces it with the bound user's info.
                        text = "25岁 ·男 ·天蝎 ·180cm ·1万"
                        textSize = 12f
                        textColor = 0xba.gray.opaque
                    }.also {
                        _infoView = it
                    }
                    space().lparams {
                        height = 0
                        weight = 1f
                    }
                    linearLayout {
                        // These labels are placeholders; apply replaces or hides each one.
                        _tagViews = listOf("标签", "交友目的", "自我评价").map {
                            textView {
                                padding = dip(2)
                                backgroundResource = R.drawable.shape_moment_tag
                                text = it
                                textSize = 10f
                                textColor = Color.WHITE
                            }.lparams {
                                rightMargin = dip(5)
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    // Width 0 with weight 1 lets this column take all the width the avatar and
                    // right column leave.
                    width = 0
                    height = matchParent
                    weight = 1f
                    leftMargin = dip(10)
                }
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        _distanceView = textView {
                            gravity = Gravity.CENTER
                            text = "0.2km"
                            textSize = 10f
                            textColor = 145.gray.opaque
                        }
                        // A 1dp vertical divider between distance and time, as tall as the row it
                        // sits in.
                        view {
                            setBackgroundColor(145.gray.opaque)
                        }.lparams {
                            width = dip(1)
                            height = matchParent
                            margin = dip(3)
                        }
                        _timeView = textView {
                            gravity = Gravity.CENTER
                            text = "6分钟前"
                            textSize = 10f
                            textColor = 145.gray.opaque
                        }
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                    space().lparams {
                        width = matchParent
                        height = 0
                        weight = 1f
                    }
                    // The greeting label overlaps the button image, placed 22dp from its left edge
                    // and centred vertically.
                    relativeLayout {
                        _helloBtn = imageView {
                            setImageResource(R.mipmap.btn_hi_enable)
                        }
                        _helloText = textView {
                            text = "打招呼"
                            textSize = 14f
                            textColor = 0xEB4B87.opaque
                        }.lparams {
                            leftMargin = dip(22)
                            width = dip(50)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams { bottomMargin = dip(5) }
                }.lparams {
                    width = wrapContent
                    height = matchParent
                }
            }.also {
                _rootView = it
                // Storing the Holder in the tag is what lets getView recover it from a recycled
                // convertView.
                it.tag = this@Holder
            }
        }

        /**
         * Binds one user into the row and returns that same user.
         */
        fun apply(user: User, distance: Float, lastUpdated: Long): User {
            // The listener is replaced on every bind, so it opens the profile of the user now
            // shown, not of one bound earlier to this recycled row.
            _rootView.onClick {
                ankoContext.ctx.startActivity<PersonalActivity>("user_id" to user.id)
            }
            if (user.avatar != null) {
                _avatarView.apply {
                    controller = Fresco.newDraweeControllerBuilder().apply {
                        // Passing the previous controller lets Fresco reuse it when the row is
                        // recycled instead of starting from nothing.
                        setOldController(controller)
                        setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.avatar)).apply {
                            // Decoding at 60dp matches the avatar size, so large images are
                            // downsampled before display.
                            setResizeOptions(ResizeOptions(dip(60), dip(60)))
                        }.build())
                    }.build()
                }
            } else {
                // Clearing the URI keeps a recycled row from showing the previous user's avatar.
                _avatarView.imageURI = null
            }
            _nameView.text = user.name
            // age is null when the user has no birthday; otherwise it holds the age text and the
            // zodiac name.
            val age = user.birthday?.let {
                val today = Calendar.getInstance(Locale.CHINA).run {
                    Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                }
                val birth = Calendar.getInstance(Locale.CHINA).run {
                    time = it
                    Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                }
                // Calendar years, less one while this year's birthday is still to come.
                val passed = today.second > birth.second || today.second == birth.second && today.third >= birth.third
                // Example: if the birthday is day 20 of the current month and today is day 10,
                // passed is false and the year difference is reduced by one.
                val age = today.first - birth.first - if (passed) 0 else 1
                val zodiac = AppUtils.getZodiac(birth.second, birth.third)
                Pair(age.toString(), zodiac)
            }
            // A gender that fromChar does not map falls back to FEMALE, which also changes the tag
            // names chosen below.
            val sex = Gender.fromChar(user.gender) ?: Gender.FEMALE
            // With a birthday, the text is age, gender name and zodiac joined by dots; without
            // one, it is only the gender name, or empty if that is null.
            var infoText = age?.let {
                String.format("%s岁·%s·%s", age.first, sex.infoName ?: "", age.second)
            } ?: sex.infoName ?: ""
            // Height is appended only when present; for example, 180 adds "·180cm".
            user.height?.let {
                infoText += String.format("·%scm", it)
            }
            _distanceView.text = String.format("%.1f", distance) + "km"
            _timeView.text = AppUtils.dateToText(Date(lastUpdated))
            _infoView.text = infoText
            // Entries keep the same order as _tagViews, and each is null when its user field is
            // null.
            val tagTexts = arrayOf(
                    user.sexAttitude?.let { SexAttitude.getInfoName(it, sex) },
                    user.purpose?.let { Purpose.getInfoName(it) },
                    user.relationship?.let { Relationship.getInfoName(it, sex) })
            tagTexts.forEachIndexed { index, text ->
                val view = _tagViews[index]
                // Hidden labels also get empty text, so no value from an earlier user remains.
                if (text == null) {
                    view.visibility = View.GONE
                    view.text = ""
                } else {
                    view.visibility = View.VISIBLE
                    view.text = text
                }
            }
            val contacts = listOf(
                Pair(Pair(user.mobile, user.mobileState), Pair(R.mipmap.ic_mobile_on, R.mipmap.ic_mobile_off)),
                Pair(Pair(user.wechat, user.wechatState), Pair(R.mipmap.ic_wechat_on, R.mipmap.ic_wechat_off)),
                Pair(Pair(user.qq, user.qqState), Pair(R.mipmap.ic_qq_on, R.mipmap.ic_qq_off)))
            // An icon shows as on when the contact value exists or its state is non-zero; only
            // when both are absent does it show as off.
            contacts.forEachIndexed { index, contact ->
                val contactView = _contactViews[index]
                contactView.setImageResource(if (contact.first.first != null || contact.first.second != 0) {
                    contact.second.first
                } else {
                    contact.second.second
                })
            }
            // helloEnabled must not be null here, since a null value throws. Both branches set
            // every greeting field, so a recycled row never keeps an earlier state.
            user.helloEnabled!!.let {
                if (it) {
                    _helloBtn.setImageResource(R.mipmap.btn_hi_enable)
                    _helloText.text = "打招呼"
                    _helloText.textSize = 14f
                    _helloText.textColor = 0xEB4B87.opaque
                } else {
                    _helloBtn.setImageResource(R.mipmap.btn_hi_disable)
                    _helloText.text = "已打招呼"
                    _helloText.textSize = 12f
                    _helloText.textColor = 0x99.gray.opaque
                }
            }
            // The flag is read at tap time. Only when it is true does the row switch to the sent
            // look and call ChatUtils.sayHi.
            _helloBtn.onClick {
                if (user.helloEnabled!!) {
                    _helloBtn.setImageResource(R.mipmap.btn_hi_disable)
                    _helloText.text = "已打招呼"
                    _helloText.textSize = 12f
                    _helloText.textColor = 0x99.gray.opaque
                    ChatUtils.sayHi(user)
                }
            }
            return user
        }
    }
}
