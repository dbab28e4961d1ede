/*
 * Shows a list of User records as RecyclerView rows whose views are built in code with Anko rather
 * than inflated from XML. onCreateViewHolder builds an ItemView, which creates every child view
 * once and keeps references to them in lateinit fields. onBindViewHolder passes the user at that
 * position to ViewHolder.apply, which rewrites those same child views. Rows are recycled, so apply
 * must set every visual state on each bind, including the hidden, "off" and greeted states. A tap
 * on a row reports its user through the onItemClick callback, and a tap on the greeting button
 * calls ChatUtils.sayHi.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.xm.lovemiyue.R

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ixsano.sshtcompany.com.cn.anko.imageURI
import ixsano.sshtcompany.com.cn.anko.placeholderImageResource
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils

/**
 * Row count and binding both index userList directly, so the list and any position passed in must
 * agree in size.
 */
class RecommendAdapter(val context: Context, val userList: ArrayList<User>, val onItemClick: (User) -> Unit): RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = ItemView(context)
        return ViewHolder(itemView)
    }

    /**
     * Binds are skipped when the holder is null, which the nullable parameter type of this
     * support-library signature allows.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.apply(userList[position], onItemClick)
    }

    /**
     * Lays out one row in three horizontal parts: a fixed 60dp avatar, a middle column that takes
     * the leftover width, and a right-hand column holding the greeting button.
     */
    class ItemView(ctx: Context): _LinearLayout(ctx) {
        lateinit var avatarView: SimpleDraweeView
        lateinit var nameView: TextView
        lateinit var contactViews: List<ImageView>
        lateinit var infoLayout: _LinearLayout
        lateinit var tagViews: List<TextView>
        lateinit var helloBtn: ImageView
        lateinit var helloText: TextView

        init {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            padding = dip(5)
            // A theme of 0 means the SimpleDraweeView uses the surrounding context's theme; the
            // hierarchy setup gives a center-cropped image, a default avatar placeholder and 15px
            // rounded corners.
            avatarView = ankoView({ SimpleDraweeView(it) }, 0) {
                hierarchy = hierarchy.apply {
                    actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
                    placeholderImageResource = R.mipmap.img_avatar_default
                    roundingParams = RoundingParams.fromCornersRadius(15f)
                }
            }.lparams {
                width = dip(60)
                height = dip(60)
                verticalMargin = dip(2)
            }

            verticalLayout {
                verticalPadding = dip(2)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    nameView = textView {
                        textSize = 14f
                        textColor = Color.BLACK
                        ellipsize = TextUtils.TruncateAt.END
                        maxEms = 8
                        singleLine = true
                    }
                    // Icons are created in mobile, WeChat, QQ order and all start in the "off"
                    // state; ViewHolder.apply relies on this order when it indexes contactViews.
                    contactViews = listOf(
                            R.mipmap.ic_mobile_off, R.mipmap.ic_wechat_off, R.mipmap.ic_qq_off
                    ).map {
                        imageView(it).lparams {
                            width = dip(16)
                            height = dip(16)
                            horizontalMargin = dip(1)
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
                // The weighted spaces here and at the next one share the spare height equally, so
                // the name, info and tag rows spread evenly down the column.
                space().lparams {
                    height = 0
                    weight = 1f
                }
                linearLayout {
                    // The info row is only captured here and left empty, because its children
                    // change in number for each user and are rebuilt on every bind.
                    infoLayout = this
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams {
                    bottomMargin = dip(4)
                }
                space().lparams {
                    height = 0
                    weight = 1f
                }
                linearLayout {
                    // Exactly three tag views are created, and the strings given here are only
                    // initial text that each bind replaces or hides; the count must match the
                    // three-entry tags array in ViewHolder.apply.
                    tagViews = listOf("标签", "交友目的", "自我评价").map {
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
                // A width of 0 with weight 1 makes this column fill whatever width the avatar and
                // the button column leave.
                width = 0
                height = matchParent
                weight = 1f
                leftMargin = dip(10)
            }

            verticalLayout {
                space().lparams {
                    width = matchParent
                    height = 0
                    weight = 1f
                }
                relativeLayout {
                    helloBtn = imageView(R.mipmap.btn_hi_enable)
                    helloText = textView {
                        gravity = Gravity.CENTER
                        text = "打招呼"
                        textSize = 14f
                        textColor = 0xeb4b87.opaque
                    }.lparams {
                        // The text sits inside the same RelativeLayout as the button image,
                        // shifted 20dp right and centered vertically, so it is drawn on top of the
                        // image.
                        leftMargin = dip(20)
                        width = dip(50)
                        centerVertically()
                    }
                }
                space().lparams {
                    width = matchParent
                    height = 0
                    weight = 1f
                }
            }.lparams {
                width = wrapContent
                height = matchParent
            }
        }
    }

    class ViewHolder(val view: ItemView) : RecyclerView.ViewHolder(view), AnkoLogger {
        fun apply(user: User, onItemClick: (User) -> Unit) {
            // The listener is set again on every bind so that its lambda captures the user now
            // shown in the recycled row.
            view.onClick {
                onItemClick(user)
            }
            if (user.avatar != null) {
                view.avatarView.apply {
                    controller = Fresco.newDraweeControllerBuilder().apply {
                        // Passing the old controller lets Fresco reuse it when a recycled row
                        // loads a new avatar.
                        oldController = controller
                        imageRequest = ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(user.avatar)).apply {
                            // Decoding is limited to 60dp by 60dp, the same size the avatar is
                            // given in ItemView.
                            resizeOptions = ResizeOptions(view.avatarView.context.dip(60), context.dip(60))
                        }.build()
                    }.build()
                }

            } else {
                // This branch still assigns a value, so a recycled row that had an avatar before
                // does not keep its previous controller setup.
                view.avatarView.imageURI = null
            }

            view.nameView.text = user.name

            // The result is a pair of age string and zodiac text, or two nulls when there is no
            // birthday. For example, if today is month index 2, day 10, and the birth month index
            // is 5, passed is false and the age is the year difference minus one.
            val (age, star) = user.birthday?.let {
                Calendar.getInstance(Locale.CHINA).run {
                    val now = Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                    time = it
                    // Age is the current year minus the birth year, less one while this year's
                    // birthday is still to come. Calendar.MONTH is 0-based (January is 0) when
                    // passed to getZodiac.
                    val (year, month, day) = Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                    val passed = now.second > month || now.second == month && now.third >= day
                    (now.first - year - if (passed) 0 else 1).toString() to AppUtils.getZodiac(month, day)
                }
            } ?: Pair(null, null)
            // A gender character that fromChar cannot map falls back to FEMALE, which also affects
            // the gender-specific tag names below.
            val gender = Gender.fromChar(user.gender) ?: Gender.FEMALE
            // Gender is always present, while age, zodiac and height are added only when known, so
            // the list holds between one and four entries.
            val infoTexts = ArrayList<String>().apply {
                if (age != null) add("${age}岁")
                add(gender.infoName)
                if (star != null) add(star)
                user.height?.let { add("${it}cm") }
            }
            view.infoLayout.apply {
                // Old children are cleared because a recycled row may hold a different number of
                // items. A dot view goes before every item except the first, so three texts
                // produce two dots.
                removeAllViewsInLayout()
                infoTexts.forEachIndexed { index, s ->
                    if (index > 0) {
                        view {
                            backgroundResource = R.drawable.shape_recommend_dot
                        }.lparams {
                            width = dip(2)
                            height = dip(2)
                            horizontalMargin = dip(2)
                        }
                    }
                    textView {
                        text = s
                        textSize = 12f
                        textColor = 0xba.gray.opaque
                    }
                }
            }
            // Positions 0 to 2 line up with tagViews. Gender is passed to two of the lookups
            // because their display names depend on it.
            val tags = arrayOf(
                    user.sexAttitude?.let { SexAttitude.getInfoName(it, gender) },
                    user.purpose?.let { Purpose.getInfoName(it) },
                    user.relationship?.let { Relationship.getInfoName(it, gender) }
            )
            for ((index, tag) in tags.withIndex()) {
                view.tagViews[index].apply {
                    if (tag == null) {
                        visibility = View.GONE
                        // Hidden tags have their text cleared as well, so a recycled row keeps no
                        // stale label.
                        text = ""
                    } else {
                        visibility = View.VISIBLE
                        text = tag
                    }
                }
            }
            // Each entry nests as ((value, state), (onIcon, offIcon)), in the same mobile, WeChat,
            // QQ order as contactViews. For example, a null mobile with state 0 shows the off
            // icon, while a present mobile with state 0 shows the on icon.
            val contacts = arrayOf(
                    user.mobile to user.mobileState to (R.mipmap.ic_mobile_on to R.mipmap.ic_mobile_off),
                    user.wechat to user.wechatState to (R.mipmap.ic_wechat_on to R.mipmap.ic_wechat_off),
                    user.qq to user.qqState to (R.mipmap.ic_qq_on to R.mipmap.ic_qq_off)
            )
            for ((index, contact) in contacts.withIndex()) {
                val isPrivate = contact.first.second == 0
                val isEmpty = contact.first.first == null
                // the "off" icon is used only when the contact is missing and its state is 0
                view.contactViews[index].imageResource =
                        if (isEmpty and isPrivate) contact.second.second else contact.second.first
            }
            // Both branches set the image, text, size and color, so a recycled row never keeps the
            // other user's greeting state.
            if (user.helloEnabled!!) {
                view.helloBtn.imageResource = R.mipmap.btn_hi_enable
                view.helloText.apply {
                    text = "打招呼"
                    textSize = 14f
                    textColor = 0xeb4b87.opaque
                }
            } else {
                view.helloBtn.imageResource = R.mipmap.btn_hi_disable
                view.helloText.apply {
                    text = "已打招呼"
                    textSize = 12f
                    textColor = 0x99.gray.opaque
                }
            }
            // The tap handler acts only while helloEnabled is true. It switches the row to the
            // greeted look, using the same values as the disabled branch above, and then calls
            // ChatUtils.sayHi for this user.
            view.helloBtn.onClick {
                if (user.helloEnabled!!) {
                    view.helloBtn.imageResource = R.mipmap.btn_hi_disable
                    view.helloText.apply {
                        text = "已打招呼"
                        textSize = 12f
                        textColor = 0x99.gray.opaque
                    }
                    ChatUtils.sayHi(user)
                }
            }
        }
    }
}
