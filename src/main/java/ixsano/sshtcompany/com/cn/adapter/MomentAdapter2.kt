/*
 * Shows a list of Moment records as cards in a RecyclerView, with every card's view tree built in
 * code through Anko. onCreateViewHolder builds one ItemView per row, and Holder.apply fills it
 * from a Moment: the avatar, name, an info line of age, zodiac, gender, height and salary, up to
 * four tag chips, the first photo and the text. Holder.apply also sets taps to open
 * PersonalActivity or PhotoActivity. The adapter reads the list by position from _infoList, and
 * the item id equals the position.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.xm.lovemiyue.R

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.bean.Moment
import ixsano.sshtcompany.com.cn.enums.Charm
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * The context passed in builds every row view and starts every activity launched from a row.
 */
class MomentAdapter2(val context: Context, infoList: List<Moment>) : RecyclerView.Adapter<MomentAdapter2.Holder>(), AnkoLogger {
    /**
     * getItemCount and onBindViewHolder both read this one reference, so the size reported and the
     * rows bound always come from the same list.
     */
    private var _infoList: List<Moment> = infoList

    /**
     * parent and viewType are ignored, so every row gets the same ItemView layout, built with the
     * adapter's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val item = ItemView(context)
        return Holder(item)
    }

    /**
     * This calls Holder's own infix apply(Moment), not Kotlin's scope function, because a member
     * beats an extension; a position outside the list throws.
     */
    override fun onBindViewHolder(holder: Holder?, position: Int) {
        holder?.apply(_infoList[position])
    }

    override fun getItemCount(): Int {
        return _infoList.size
    }

    /**
     * The id is just the position, so a given moment's id changes whenever items before it are
     * inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * init builds the whole card once and assigns every lateinit field in the process, so
     * Holder.apply can set them on each bind without creating views.
     */
    class ItemView(context: Context) : FrameLayout(context) {
        lateinit var avatarView: SimpleDraweeView
        lateinit var nameView: TextView
        lateinit var vipView: View
        lateinit var distanceView: TextView
        lateinit var timeView: TextView
        /**
         * The four chips are kept in the order charm, purpose, relationship, sex attitude, and
         * Holder.apply writes them by index 0 to 3, so this list must keep exactly four entries in
         * that order.
         */
        lateinit var tagViews: List<TextView>
        lateinit var moreView: View
        lateinit var infoView: TextView

        lateinit var imageView: SimpleDraweeView
        lateinit var textView: TextView

        init {
            // The view is created with no parent, so its own params make it fill the list's width
            // and wrap its content's height.
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            verticalLayout {
                backgroundColor = Color.WHITE
                linearLayout {
                    // Theme 0 means no theme override; the hierarchy is read, set to center crop
                    // with the default avatar and circular rounding, then written back.
                    avatarView = ankoView({ SimpleDraweeView(it) }, 0) {
                        val draweeHierarchy = hierarchy
                        draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        draweeHierarchy.setPlaceholderImage(R.mipmap.img_avatar_default, ScalingUtils.ScaleType.CENTER_CROP)
                        draweeHierarchy.setRoundingParams(RoundingParams.asCircle())
                        hierarchy = draweeHierarchy
                    }.lparams {
                        width = dip(50)
                        height = dip(50)
                    }

                    verticalLayout {
                        horizontalPadding = dip(5)
                        linearLayout {
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                nameView = textView {
                                    text = "Nike"
                                    textSize = 14f
                                    textColor = 135.gray.opaque
                                    ellipsize = TextUtils.TruncateAt.END
                                    setMaxEms(8)
                                }
                                vipView = imageView {
                                    imageResource = R.mipmap.ic_vip
                                }.lparams { leftMargin = dip(5) }
                            }
                            // A weighted space takes the leftover width, pushing the location and
                            // time group to the right edge.
                            space().lparams { weight = 1f }
                            linearLayout {
                                gravity = Gravity.BOTTOM
                                imageView {
                                    imageResource = R.mipmap.ic_location_2
                                }.lparams {
                                    rightMargin = dip(5)
                                }

                                distanceView = textView {
                                    text = "0.2km"
                                    textSize = 12f
                                    textColor = 145.gray.opaque
                                }

                                // This makes a 0.5dp vertical divider between distance and time,
                                // inset 4dp at top and bottom so it is shorter than the text.
                                view {
                                    backgroundColor = 145.gray.opaque
                                }.lparams {
                                    width = dip(0.5f)
                                    leftMargin = dip(5)
                                    rightMargin = dip(5)
                                    topMargin = dip(4)
                                    bottomMargin = dip(4)
                                }

                                timeView = textView {
                                    text = "6分钟前"
                                    textSize = 12f
                                    textColor = 145.gray.opaque
                                }
                            }
                        }.lparams {
                            width = matchParent
                            bottomMargin = dip(5)
                        }
                        linearLayout {
                            // map adds one chip per label inside this row and returns them in
                            // label order, which becomes tagViews.
                            tagViews = arrayOf("魅力", "交友目的", "我想要", "性爱态度").map {
                                textView {
                                    padding = dip(2)
                                    backgroundResource = R.drawable.shape_moment_tag
                                    text = it
                                    textSize = 12f
                                    textColor = Color.WHITE
                                }.lparams { rightMargin = dip(5) }
                            }
                            space().lparams { weight = 1f }
                            moreView = textView {
                                setPadding(dip(10), dip(2), dip(10), dip(2))
                                backgroundResource = R.drawable.shape_moment_more
                                text = "更多"
                                textSize = 12f
                                textColor = 0xff5499.opaque
                            }
                        }.lparams { width = matchParent }
                        infoView = textView {
                            text = "25岁 ·男 ·天蝎 ·180cm ·1万"
                            textSize = 12f
                            textColor = 186.gray.opaque
                        }.lparams { topMargin = dip(5) }
                    }.lparams { weight = 1f }
                }
                // The main photo fills the width at a fixed 200dp height, center cropped, with the
                // same default image but no rounding.
                imageView = ankoView({ SimpleDraweeView(it) }, 0) {
                    val draweeHierarchy = hierarchy
                    draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    draweeHierarchy.setPlaceholderImage(R.mipmap.img_avatar_default, ScalingUtils.ScaleType.CENTER_CROP)
                    hierarchy = draweeHierarchy
                }.lparams {
                    width = matchParent
                    height = dip(200)
                    topMargin = dip(10)
                }

                verticalLayout {
                    // padding sets all four sides to 20dp and verticalPadding then changes top and
                    // bottom to 10dp, so swapping these two lines would change the result.
                    padding = context.dip(20)
                    verticalPadding = context.dip(10)
                    textView = textView {
                        text = "动态内容"
                        textSize = 16f
                        textColor = 133.gray.opaque
                        autoLinkMask = Linkify.WEB_URLS
                    }

                    view {
                        // The dashed line is drawn in a software layer, because dashed strokes in
                        // shape drawables often do not render under hardware acceleration.
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        backgroundResource = R.drawable.shape_moment_dashed
                    }.lparams {
                        height = dip(0.5f)
                        topMargin = dip(10); bottomMargin = dip(10)
                    }
                    // Three weighted spaces around two fixed groups spread the two actions evenly
                    // across the row.
                    linearLayout {
                        space().lparams { weight = 1f }
                        linearLayout {
                            gravity = Gravity.CENTER
                            imageView {
                                imageResource = R.mipmap.ic_moment_date_off
                            }.lparams { rightMargin = dip(5) }
                            textView {
                                text = "约会"
                                textSize = 14f
                                textColor = 133.gray.opaque
                            }
                        }
                        space().lparams { weight = 1f }
                        linearLayout {
                            gravity = Gravity.CENTER
                            imageView {
                                imageResource = R.mipmap.ic_moment_hi_off
                            }.lparams { rightMargin = dip(5) }
                            textView {
                                text = "打招呼"
                                textSize = 14f
                                textColor = 133.gray.opaque
                            }
                        }
                        space().lparams { weight = 1f }
                    }
                }
            }
        }
    }

    /**
     * The view is typed as ItemView so apply can reach its named fields directly.
     */
    class Holder(val view: ItemView?) : RecyclerView.ViewHolder(view), AnkoLogger {
        infix fun apply(info: Moment) {
            view?.apply {
                info.user.apply {
                    // A null avatar passes a null Uri, which leaves the circular default avatar
                    // showing.
                    avatarView.setImageURI(avatar?.run { Uri.parse(this) }, null)
                    nameView.text = this@apply.name

                    // (age in years, zodiac sign of the birthday)
                    val age = birthday?.let { date ->
                        Calendar.getInstance(Locale.CHINA).run {
                            // Today's parts must be read before time is replaced with the
                            // birthday, since one Calendar serves both. MONTH is zero-based on
                            // both sides, so comparing them is consistent, and getZodiac gets the
                            // zero-based month. For example, if today is the 10th and the birthday
                            // is the 12th of the same month, passed is false and the age is the
                            // year difference minus one.
                            val now = Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                            time = date
                            val birth = Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                            // A birthday still to come this year takes one year off.
                            val passed = now.second > birth.second || now.second == birth.second && now.third >= birth.third
                            (now.first - birth.first - if (passed) 0 else 1).toString() to AppUtils.getZodiac(birth.second, birth.third)
                        }
                    }
                    // A missing or unknown gender char falls back to FEMALE, and that choice also
                    // decides which wording the tags use.
                    val gender = Gender.fromChar(this@apply.gender) ?: Gender.FEMALE

                    // With age "25", gender name 男 and a zodiac sign, this gives 25岁·男·sign; with
                    // no birthday it is just the gender name, or empty if that has none.
                    var infoText = age?.let { "%s岁·%s·%s".format(it.first, gender.infoName ?: "", it.second) }
                            ?: gender.infoName ?: ""
                    // A height of 180 appends ·180cm; a null height or salary adds nothing.
                    height?.let { infoText += "·%scm".format(it) }
                    // salary is used as an index into Salary.values(), so it must be a valid
                    // ordinal or this throws.
                    salary?.let { infoText += "·%s".format(Salary.values()[it].infoName) }
                    infoView.text = infoText

                    // The slots follow tagViews' order, and a slot left null hides its chip.
                    val tagNames = arrayOfNulls<String>(4)
                    // Only the first charm from the parsed mask is shown; an empty result leaves
                    // the charm chip hidden.
                    val charms = AppUtils.parseMask(charm)
                    tagNames[0] = if (charms.isEmpty()) {
                        null
                    } else {
                        Charm.getCName(gender, charms.first())
                    }
                    tagNames[1] = purpose?.let { Purpose.getInfoName(it) }
                    tagNames[2] = relationship?.let { Relationship.getInfoName(it, gender) }
                    tagNames[3] = sexAttitude?.let { SexAttitude.getInfoName(it, gender) }
                    // Both branches set visibility and text, so a recycled row never keeps an
                    // earlier moment's chip. GONE also frees the chip's space.
                    tagNames.forEachIndexed { index, tagName ->
                        val tagView = tagViews[index]
                        if (tagName == null) {
                            tagView.visibility = View.GONE
                            tagView.text = ""
                        } else {
                            tagView.visibility = View.VISIBLE
                            tagView.text = tagName
                        }
                    }

                    // Each bind replaces the listener, so a tap always sends the user currently
                    // shown. The cast throws at tap time unless the user object is Serializable.
                    avatarView.onClick {
                        context.startActivity(context.intentFor<PersonalActivity>().apply {
                            putExtra("user_info", info.user as Serializable)
                        })
                    }
                    // The 更多 button opens the same profile screen with the same extra as the
                    // avatar.
                    moreView.onClick {
                        context.startActivity(context.intentFor<PersonalActivity>().apply {
                            putExtra("user_info", info.user as Serializable)
                        })
                    }

                    // Only the first photo is displayed, but a tap passes every photo URI as an
                    // array under photo_uri.
                    if (info.photos.isNotEmpty()) {
                        imageView.setImageURI(Uri.parse(info.photos[0]))
                        imageView.onClick {
                            context.startActivity(context.intentFor<PhotoActivity>().apply {
                                putExtra("photo_uri", info.photos.toTypedArray())
                            })
                        }
                    } else {
                        // A recycled row drops the previous moment's photo and its tap.
                        imageView.setImageURI(null as Uri?)
                        imageView.setOnClickListener(null)
                    }
                    // The autoLinkMask set in ItemView makes web URLs in this text clickable.
                    textView.text = info.text
                }
            }
        }
    }
}
