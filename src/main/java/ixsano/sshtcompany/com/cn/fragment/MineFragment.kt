/*
 * Builds the 我的 tab with the Anko DSL. From KitKat on, a coloured filler comes first; then a title
 * bar, then a scrolling list with the signed-in user's avatar, name and ID and six rows that each
 * start a screen. The header views are kept in fields so applyMine can refill them from
 * AppUtils.mine on every onResume. That picks up changes made in the screens the rows open. The
 * rows' Intents are built once, when the view is created.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.xm.lovemiyue.R

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.imageResource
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
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.UI

import ixsano.sshtcompany.com.cn.activity.GalleryActivity
import ixsano.sshtcompany.com.cn.activity.MineInfoActivity
import ixsano.sshtcompany.com.cn.activity.PersonalDetailActivity
import ixsano.sshtcompany.com.cn.activity.PrivilegeActivity
import ixsano.sshtcompany.com.cn.activity.SetupActivity
import ixsano.sshtcompany.com.cn.anko.simpleDraweeView
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * 我的: the signed-in user and the rows opening the own-profile, album, purchase and setup screens.
 */
class MineFragment : Fragment(), AnkoLogger {
    /**
     * Shared empty extras for rows whose screen starts without arguments.
     */
    private val NO_EXTRAS = emptyArray<Pair<String, Any?>>()
    private lateinit var _avatarView: SimpleDraweeView
    private lateinit var _nameView: TextView
    private lateinit var _idView: TextView

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = UI {
        verticalLayout {
            backgroundColor = 0xee.gray.opaque
            // The filler takes AppUtils.statusBarHeight. On older versions none is added, so the
            // title bar sits at the very top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams(matchParent, AppUtils.statusBarHeight)
            }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                textView("我的") {
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
            }.lparams(matchParent, dip(40))

            scrollView {
                verticalLayout {
                    linearLayout {
                        padding = dip(15)
                        gravity = Gravity.CENTER_VERTICAL
                        backgroundColor = Color.WHITE
                        // A round avatar that shows the default placeholder until applyMine sets a
                        // URI, and again whenever it sets null.
                        _avatarView = simpleDraweeView {
                            hierarchy.setPlaceholderImage(R.mipmap.img_avatar_default)
                            hierarchy.roundingParams = RoundingParams.asCircle()
                        }.lparams(dip(60), dip(60))
                        verticalLayout {
                            _nameView = textView {
                                textSize = 16f
                                textColor = Color.BLACK
                            }
                            _idView = textView {
                                textSize = 12f
                                textColor = 0x99.gray.opaque
                            }.lparams { topMargin = dip(5) }
                        }.lparams { leftMargin = dip(15) }
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = dip(10)
                    }

                    // Each pair is a row label and the Intent it starts, in screen order. The two
                    // PrivilegeActivity rows differ only in the "tab" extra: 0 opens VIP and 1
                    // opens V币.
                    arrayOf<Pair<String, Intent>>(
                            "我的资料" to AnkoInternals.createIntent(ctx, MineInfoActivity::class.java, NO_EXTRAS),
                            "个人详情" to AnkoInternals.createIntent(ctx, PersonalDetailActivity::class.java, NO_EXTRAS),
                            "我的相册" to AnkoInternals.createIntent(ctx, GalleryActivity::class.java, NO_EXTRAS),
                            "开通VIP" to AnkoInternals.createIntent(ctx, PrivilegeActivity::class.java, arrayOf("tab" to 0)),
                            "购买V币" to AnkoInternals.createIntent(ctx, PrivilegeActivity::class.java, arrayOf("tab" to 1)),
                            "设置" to AnkoInternals.createIntent(ctx, SetupActivity::class.java, NO_EXTRAS)
                    ).forEach { (label, intent) ->
                        linearLayout {
                            padding = dip(12)
                            gravity = Gravity.CENTER_VERTICAL
                            backgroundColor = Color.WHITE
                            textView(label) {
                                textSize = 14f
                                textColor = Color.BLACK
                            }
                            // A zero-width space with weight 1 takes the leftover width and pushes
                            // the arrow to the right edge.
                            space().lparams {
                                width = 0
                                weight = 1f
                            }
                            imageView {
                                imageResource = R.mipmap.ic_arrow
                            }
                            // The captured Intent is reused on every tap.
                            onClick { startActivity(intent) }
                        }.lparams(matchParent, wrapContent) {
                            // The 1dp bottom margin lets the grey page background show through as
                            // a divider between rows.
                            bottomMargin = dip(1)
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams(matchParent, 0) {
                // Height 0 with weight 1 makes the scroll view fill whatever the bars above leave.
                weight = 1f
            }
        }
    }.view

    /**
     * Refreshing on every resume, not once in onCreateView, keeps the header current after the
     * user returns from an edit screen.
     */
    override fun onResume() {
        super.onResume()
        applyMine()
    }

    private fun applyMine() {
        val mine = AppUtils.mine
        // With no signed-in user the uri is null, so the avatar falls back to the placeholder, the
        // name is empty and the ID line reads "ID: ".
        _avatarView.setImageURI(mine?.avatar?.let { Uri.parse(it) }, null)
        _nameView.text = mine?.name ?: ""
        _idView.text = "ID: ${mine?.id ?: ""}"
    }
}
