/*
 * Binds a list of Moment items to list rows built in code with the Anko layout DSL, showing each
 * moment's author, profile tags, first photo and text. getView asks a Holder to build a new row
 * only when no recycled view is passed in, and otherwise takes the Holder back from the view's
 * tag. createView builds the view tree and fills the Holder's lateinit view fields, so it must run
 * before apply, which writes one Moment's data into those views. Every Holder builds its rows
 * through the single AnkoContext kept by the adapter.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.xm.lovemiyue.R

import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageURI
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import ixsano.sshtcompany.com.cn.bean.Moment
import ixsano.sshtcompany.com.cn.enums.Charm
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils

class MomentAdapter(context: Context, infoList: List<Moment>) : BaseAdapter() {
    /**
     * A reusable context is used because createView runs on this same instance once for every new
     * row, and each run sets a new root view.
     */
    private val _ankoContext = AnkoContext.createReusable(context, this)
    private var _infoList: List<Moment> = infoList

    override fun getCount(): Int = _infoList.size

    /**
     * The id is just the position, so a Moment gets a different id whenever items before it are
     * added or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItem(position: Int): Moment = _infoList[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val info = _infoList[position]
        val holder: Holder
        val view: View
        // A null convertView means the list has no row to recycle, so a new Holder builds a fresh
        // view tree.
        if (convertView == null) {
            holder = Holder(_ankoContext)
            view = holder.createView()
        } else {
            // Recycled rows always come from createView, which stores its Holder in the root
            // view's tag, so this cast finds the same Holder that first built the row.
            holder = convertView.tag as Holder
            view = convertView
        }
        // Binding happens on both paths, so a recycled row is rewritten with the data for the new
        // position.
        holder.apply(info)
        return view
    }

    /**
     * Keeps references to the row's changing views so apply can update them without searching the
     * view tree.
     */
    class Holder(val ankoContext: AnkoContext<MomentAdapter>) {
        private lateinit var _avatarView: SimpleDraweeView
        private lateinit var _nameView: TextView
        private lateinit var _vipView: View
        private lateinit var _distanceView: TextView
        private lateinit var _timeView: TextView
        private lateinit var _infoView: TextView
        /**
         * Holds four labels in a fixed order: charm, purpose, relationship, sex attitude. apply
         * pairs its values with them by index.
         */
        private lateinit var _tagViews: List<TextView>
        private lateinit var _moreView: View
        private lateinit var _textView: TextView
        private lateinit var _imageView: SimpleDraweeView

        /**
         * Builds one row: a header with avatar, name, VIP badge, distance, time, tags and an info
         * line, then the photo, the text and an action bar. Ends by tagging the root with this
         * Holder.
         */
        fun createView(): LinearLayout = with(ankoContext) {
            verticalLayout {
                backgroundColor = Color.WHITE

                linearLayout {
                    // 头像
                    _avatarView = ankoView({ ctx -> SimpleDraweeView(ctx) }, 0) {
                        // The hierarchy is read, set to center-crop with a default avatar
                        // placeholder and circle rounding, then assigned back to the view.
                        val avatarHierarchy = hierarchy
                        avatarHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        avatarHierarchy.setPlaceholderImage(R.mipmap.img_avatar_default, ScalingUtils.ScaleType.CENTER_CROP)
                        avatarHierarchy.setRoundingParams(RoundingParams.asCircle())
                        hierarchy = avatarHierarchy
                    }.lparams {
                        width = dip(45)
                        height = dip(45)
                        leftMargin = dip(10)
                        rightMargin = dip(10)
                    }

                    verticalLayout {
                        horizontalPadding = dip(5)

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            _nameView = textView {
                                // These sample texts are only shown until apply overwrites them.
                                text = "Nike"
                                textSize = 14f
                                textColor = 0x7B5C3E.opaque
                                ellipsize = TextUtils.TruncateAt.END
                                // Long names are cut off with an ellipsis at the end, so they do
                                // not push the badge and distance out of the row.
                                maxEms = 8
                            }

                            _vipView = imageView {
                                imageResource = R.mipmap.ic_vip
                            }.lparams {
                                width = dip(20)
                                height = dip(20)
                                leftMargin = dip(5)
                            }

                            // This weighted space takes up the free width, which pushes distance
                            // and time to the right edge.
                            space().lparams {
                                weight = 1f
                            }

                            _distanceView = textView {
                                text = "0.2km"
                                textSize = 12f
                                textColor = 145.gray.opaque
                            }

                            // 距离与时间之间的分隔线
                            view {
                                backgroundColor = 145.gray.opaque
                            }.lparams {
                                width = dip(1)
                                height = dip(8)
                                leftMargin = dip(10)
                                rightMargin = dip(10)
                            }

                            _timeView = textView {
                                text = "6分钟前"
                                textSize = 12f
                                textColor = 145.gray.opaque
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(20)
                            topMargin = dip(5)
                        }

                        linearLayout {
                            // Makes exactly four tag labels, in the same order as the values apply
                            // builds. The captions here are placeholders that apply replaces or
                            // hides.
                            _tagViews = arrayOf("标签", "交友目的", "我想要", "性爱态度").map { tag ->
                                textView {
                                    padding = dip(2)
                                    backgroundResource = R.drawable.shape_moment_tag
                                    text = tag
                                    textSize = 12f
                                    textColor = Color.WHITE
                                }.lparams {
                                    leftMargin = dip(2)
                                }
                            }

                            space().lparams {
                                weight = 1f
                            }

                            _moreView = textView {
                                setPadding(dip(5), dip(2), dip(5), dip(2))
                                backgroundResource = R.drawable.shape_moment_more
                                text = "更多"
                                textSize = 12f
                                textColor = 145.gray.opaque
                            }
                        }.lparams {
                            width = matchParent
                        }

                        _infoView = textView {
                            text = "25岁 ·男 ·天蝎 ·180cm ·1万"
                            textSize = 12f
                            textColor = 0xA28C78.opaque
                        }.lparams {
                            topMargin = dip(4)
                        }
                    }.lparams {
                        // Weight 1 lets this column fill all the width left beside the fixed 45dp
                        // avatar.
                        weight = 1f
                    }
                }

                // 图片
                _imageView = ankoView({ ctx -> SimpleDraweeView(ctx) }, 0) {
                    // Set up like the avatar, but without circle rounding, so the photo shows as a
                    // full-width rectangle.
                    val imageHierarchy = hierarchy
                    imageHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    imageHierarchy.setPlaceholderImage(R.mipmap.img_avatar_default, ScalingUtils.ScaleType.CENTER_CROP)
                    hierarchy = imageHierarchy
                }.lparams {
                    width = matchParent
                    height = dip(200)
                    topMargin = dip(10)
                    bottomMargin = dip(10)
                }

                verticalLayout {
                    setPadding(dip(20), dip(10), dip(20), dip(10))

                    _textView = textView {
                        text = "动态内容"
                        textSize = 16f
                        textColor = 0xA28C78.opaque
                        // URLs in the moment text become clickable links when the text is set.
                        autoLinkMask = Linkify.WEB_URLS
                    }

                    // 虚线需要软件绘制才能显示
                    view {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        backgroundResource = R.drawable.shape_moment_dashed
                    }.lparams {
                        width = matchParent
                        height = dip(4)
                        topMargin = dip(10)
                        bottomMargin = dip(10)
                    }

                    // Three weighted spaces of equal weight sit around the two actions, so the
                    // gaps before, between and after them are the same.
                    linearLayout {
                        space().lparams {
                            weight = 1f
                        }

                        linearLayout {
                            gravity = Gravity.CENTER
                            imageView {
                                imageResource = R.mipmap.ic_moment_date_off
                            }.lparams {
                                width = dip(30)
                                height = dip(30)
                                rightMargin = dip(10)
                            }
                            textView {
                                text = "约会"
                                textSize = 14f
                                textColor = 0xA28C78.opaque
                            }
                        }

                        space().lparams {
                            weight = 1f
                        }

                        linearLayout {
                            gravity = Gravity.CENTER
                            imageView {
                                imageResource = R.mipmap.ic_moment_hi_off
                            }.lparams {
                                width = dip(30)
                                height = dip(30)
                                rightMargin = dip(10)
                            }
                            textView {
                                text = "打招呼"
                                textSize = 14f
                                textColor = 0xA28C78.opaque
                            }
                        }

                        space().lparams {
                            weight = 1f
                        }
                    }
                }
            }.also { it.tag = this@Holder }
        }

        /**
         * Writes one Moment into the views made by createView. User fields are only written when
         * info.user is not null, while the photo and text are written every time.
         */
        fun apply(info: Moment) {
            info.user?.let { user ->
                _avatarView.imageURI = user.avatar?.let { Uri.parse(it) }
                _nameView.text = user.name

                // 年龄与星座
                val age = user.birthday?.let { birthDate ->
                    val cal = Calendar.getInstance(Locale.CHINA)
                    // Today's date is taken before cal.time is changed to the birthday.
                    // Calendar.MONTH counts from zero, but both triples use the same scale, so
                    // comparing them still works. getZodiac gets the zero-based month.
                    val nowDate = cal.run { Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)) }
                    cal.time = birthDate
                    val date = cal.run { Triple(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)) }
                    // A birthday still to come this year takes one year off.
                    val passed = nowDate.second > date.second || nowDate.second == date.second && nowDate.third >= date.third
                    (nowDate.first - date.first - if (passed) 0 else 1).toString() to AppUtils.getZodiac(date.second, date.third)
                }

                // If fromChar gives null, FEMALE is used. The gender chosen here also picks the
                // wording of the charm, relationship and sex-attitude tags.
                val gender = Gender.fromChar(user.gender) ?: Gender.FEMALE

                // With a birthday the line reads like "23岁·gender·zodiac". Without one it starts
                // with the gender alone. Height and salary are added after it only when present.
                var infoText = age?.let { "%s岁·%s·%s".format(it.first, gender.toString(), it.second) }
                        ?: gender.toString()

                user.height?.let { infoText += "·%scm".format(it) }
                // Salary is stored as an index into Salary.values(). An index past the last entry
                // throws an ArrayIndexOutOfBoundsException.
                user.salary?.let { infoText += "·%s".format(Salary.values()[it].infoName) }

                _infoView.text = infoText

                // Only the first entry decoded from the charm mask is shown. An empty result hides
                // the first tag.
                val charms = AppUtils.parseMask(user.charm)
                // Builds four nullable labels in the same order as _tagViews and pairs them by
                // index. A null label hides its view, and any other label shows it.
                listOf(if (charms.isEmpty()) null else Charm.getCName(gender, charms.first()),
                        user.purpose?.let { Purpose.getInfoName(it) },
                        user.relationship?.let { Relationship.getInfoName(it, gender) },
                        user.sexAttitude?.let { SexAttitude.getInfoName(it, gender) })
                        .mapIndexed { i, s -> s to _tagViews[i] }
                        .forEach { (s, v) ->
                            if (s == null) {
                                // GONE, not INVISIBLE, so the other tags close the gap. The text
                                // is also cleared so that a recycled row keeps no old caption.
                                v.visibility = View.GONE
                                v.text = ""
                            } else {
                                v.visibility = View.VISIBLE
                                v.text = s
                            }
                        }

                _avatarView.onClick { }
                _moreView.onClick { }
            }

            // Only the first photo is shown. When there are none, the URI is set to null so a
            // recycled row does not keep the previous moment's image.
            when (info.photos.size > 0) {
                true -> {
                    _imageView.imageURI = Uri.parse(info.photos[0])
                    _imageView.onClick { }
                }
                false -> _imageView.imageURI = null
            }
            // A moment with no text shows an empty string instead of whatever the recycled row
            // showed before.
            _textView.text = info.text ?: ""
        }
    }
}
