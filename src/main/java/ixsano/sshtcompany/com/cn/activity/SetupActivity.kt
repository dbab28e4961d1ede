/*
 * Builds a settings screen entirely in code with the Anko layout DSL. It has a pink title bar with
 * a back label, a grey content area holding three reminder toggles backed by PreferenceUtils, a
 * block of action rows and a cache row. A thin black line closes the bottom of the screen. On
 * KitKat and later the status and navigation bars are made translucent, and a spacer is added
 * above the title bar. Action rows pass their label text to clickHandler, which opens dialogs,
 * starts the About screen or shows a progress dialog run by CheckUpdateProgress or
 * ClearCacheProgress. onResume and onPause forward to the analytics agent as a matched pair.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils

class SetupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This check must match the one in initLayout, which adds a status-bar spacer. If they
        // drift apart, the title bar either slides under the translucent status bar or an extra
        // pink strip appears.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // ui
        initLayout()

    }

    override fun onResume() {
        super.onResume()
        // Paired with the onPause call below, so the agent can time how long the screen is
        // visible.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initLayout() {
        // The top-level vertical layout becomes the activity's content view. Its children are
        // stacked in this order: the optional spacer, the 45dp title bar, the weighted content and
        // the bottom line.
        verticalLayout {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    // opaque sets the alpha byte to full, so 0xea4c87 becomes 0xFFEA4C87. Without
                    // it the color would be fully transparent.
                    backgroundColor = 0xea4c87.opaque
                }.lparams {
                    // The spacer's size comes from SetupInitStatusBarHeight, applied to this
                    // frame's layout params. The frame fills the area that the translucent status
                    // bar now covers.
                    SetupInitStatusBarHeight(this)
                }
            }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque

                textView {
                    text = "设置"
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }

                textView {
                    text = "返回"
                    textSize = 14f
                    textColor = Color.WHITE
                    // Tapping the back label closes the activity, just like the system back
                    // action.
                    onClick { finish() }
                }.lparams {
                    centerVertically()
                    leftMargin = dip(10)
                }

            }.lparams {
                width = matchParent
                height = dip(45)
            }
            // contentView is given weight 1 in its own lparams, so it fills the space between the
            // title bar and the bottom line.
            contentView()
            view {
                backgroundColor = Color.BLACK
            }.lparams {
                width = matchParent
                // This is a raw 1 pixel, not dip(1) like the row separators, so its thickness does
                // not scale with screen density.
                height = 1
            }
        }
    }

    /**
     * Written as an extension on _LinearLayout so the new vertical layout is added to the outer
     * layout that calls it.
     */
    private fun _LinearLayout.contentView(): LinearLayout {
        return verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // gray builds a grey with red, green and blue each set to 238, and opaque adds full
            // alpha.
            backgroundColor = 238.gray.opaque
            textView {
                // If AppUtils.mine or its id is null, the label shows the literal text null
                // instead of failing.
                text = "ID: ${AppUtils.mine?.id?.toString() ?: "null"}"
                textSize = 16f
                textColor = Color.BLACK
            }.lparams {
                topMargin = dip(10)
                bottomMargin = dip(10)
            }
            verticalLayout {
                horizontalPadding = dip(10)
                backgroundColor = Color.WHITE
                // Holds the three check images in row order, so that turning off the first row can
                // hide all of them at once.
                val checkTags = ArrayList<View>()
                arrayOf("新消息提醒", "震动提醒", "声音提醒").forEachIndexed { index, s ->
                    if (index != 0) {
                        view {
                            backgroundColor = 238.gray.opaque
                        }.lparams {
                            width = matchParent
                            height = dip(1)
                        }
                    }
                    linearLayout {
                        horizontalPadding = dip(2)
                        verticalPadding = dip(12)
                        isClickable = true
                        backgroundResource = R.drawable.selector_personal_item
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            text = s
                            textSize = 14f
                            textColor = Color.BLACK
                        }
                        space {
                        }.lparams {
                            width = 0
                            weight = 1f
                        }
                        // The image is always the "on" check mark. An off setting is shown by
                        // hiding it, and its starting visibility is read from the matching
                        // preference.
                        val checkTag = imageView {
                            visibility = when (index) {
                                0 -> if (PreferenceUtils.remindNewMessage) View.VISIBLE else View.GONE
                                1 -> if (PreferenceUtils.remindShake) View.VISIBLE else View.GONE
                                2 -> if (PreferenceUtils.remindSound) View.VISIBLE else View.GONE
                                else -> View.GONE
                            }
                            imageResource = R.mipmap.ic_setup_check_on
                        }
                        checkTags += checkTag
                        // Disabling new-message alerts also clears shake and sound, but enabling
                        // it sets only the new-message flag, so shake and sound stay off until
                        // toggled again. Turning it off hides all three check marks.
                        onClick {
                            // with(checkTag) makes the visibility assignment at the end of the
                            // when apply to this row's check image, not to the clickable row
                            // layout.
                            with(checkTag) {
                                when (index) {
                                    0 -> if (PreferenceUtils.remindNewMessage) {
                                        PreferenceUtils.putRemindNewMessage(false)
                                        PreferenceUtils.putRemindShake(false)
                                        PreferenceUtils.putRemindSound(false)
                                        checkTags.forEach { it.visibility = View.GONE }
                                        View.GONE
                                    } else {
                                        PreferenceUtils.putRemindNewMessage(true)
                                        View.VISIBLE
                                    }
                                    // Shake can only change while new-message reminders are on.
                                    // Otherwise a toast is shown, the check stays hidden and the
                                    // preference is left unchanged.
                                    1 -> if (PreferenceUtils.remindNewMessage) {
                                        if (PreferenceUtils.remindShake) {
                                            PreferenceUtils.putRemindShake(false)
                                            View.GONE
                                        } else {
                                            PreferenceUtils.putRemindShake(true)
                                            View.VISIBLE
                                        }
                                    } else {
                                        context.toast("新消息提醒已关闭")
                                        View.GONE
                                    }
                                    // Sound follows the same rule as shake. For example, with
                                    // new-message and sound both on, tapping row 0 turns all three
                                    // off. Tapping row 2 then only shows the toast, and tapping
                                    // row 0 again shows only the first check.
                                    2 -> if (PreferenceUtils.remindNewMessage) {
                                        if (PreferenceUtils.remindSound) {
                                            PreferenceUtils.putRemindSound(false)
                                            View.GONE
                                        } else {
                                            PreferenceUtils.putRemindSound(true)
                                            View.VISIBLE
                                        }
                                    } else {
                                        context.toast("新消息提醒已关闭")
                                        View.GONE
                                    }
                                    else -> View.GONE
                                }.let { visibility = it }
                            }
                        }
                    }.lparams {
                        width = matchParent
                    }
                }
            }.lparams {
                width = matchParent
            }
            verticalLayout {
                horizontalPadding = dip(10)
                backgroundColor = Color.WHITE
                // These labels also act as keys: clickHandler matches on the exact same strings.
                // Changing a label here without changing it there makes the row do nothing.
                arrayOf("修改密码", "意见反馈", "检查更新", "关于").forEachIndexed { index, s ->
                    if (index != 0) {
                        view {
                            backgroundColor = 238.gray.opaque
                        }.lparams {
                            width = matchParent
                            height = dip(1)
                        }
                    }
                    linearLayout {
                        horizontalPadding = dip(2)
                        verticalPadding = dip(12)
                        isClickable = true
                        backgroundResource = R.drawable.selector_personal_item
                        // Only the label text is passed, so the action is chosen by string, not by
                        // index.
                        onClick { clickHandler(s) }
                        textView {
                            text = s
                            textSize = 14f
                            textColor = Color.BLACK
                        }
                    }.lparams {
                        width = matchParent
                    }
                }
            }.lparams {
                width = matchParent
                topMargin = dip(10)
            }
            verticalLayout {
                horizontalPadding = dip(10)
                backgroundColor = Color.WHITE
                linearLayout {
                    horizontalPadding = dip(2)
                    verticalPadding = dip(12)
                    isClickable = true
                    backgroundResource = R.drawable.selector_personal_item
                    onClick {
                        // This literal must stay identical to both the row's label and the
                        // matching branch in clickHandler.
                        clickHandler("清除缓存")
                    }
                    textView {
                        text = "清除缓存"
                        textSize = 14f
                        textColor = Color.BLACK
                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams {
                width = matchParent
                topMargin = dip(10)
            }
        }.lparams {
            width = matchParent
            // The weight lets this block take up all leftover height in the outer vertical layout.
            weight = 1f
        }
    }

    /**
     * A name that matches no branch is ignored, because the when has no else case.
     */
    internal fun clickHandler(name: String) {
        when (name) {
            "修改密码" -> alertPasswordDialog()
            "意见反馈" -> alertSuggestionDialog()
            "检查更新" -> checkUpdate()
            "关于" -> startActivity<AboutActivity>()
            "清除缓存" -> clearCache()
        }
    }

    private fun alertPasswordDialog() {
        alert {
            // The dialog body and its OK and cancel handlers come from PasswordDialogLayout,
            // PasswordDialogOk and PasswordDialogCancel, not from this class.
            customView(PasswordDialogLayout)
            okButton(PasswordDialogOk)
            cancelButton(PasswordDialogCancel)
        }.show()
    }

    private fun alertSuggestionDialog() {
        alert(SuggestionDialog).show()
    }

    private fun checkUpdate() {
        // Touching outside the dialog cannot close it. CheckUpdateProgress is built with this
        // activity and is then invoked with the progress dialog itself.
        indeterminateProgressDialog("正在获取最新版本信息") {
            setCanceledOnTouchOutside(false)
            CheckUpdateProgress(this@SetupActivity).invoke(this)
        }
    }

    private fun clearCache() {
        // Follows the same pattern as checkUpdate, but the work is handed to ClearCacheProgress.
        indeterminateProgressDialog("缓存清理中..") {
            setCanceledOnTouchOutside(false)
            ClearCacheProgress(this@SetupActivity).invoke(this)
        }
    }

}
