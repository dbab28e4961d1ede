/*
 * Builds an entry screen in code with Anko: a full-screen background image with two buttons near
 * the bottom, one opening ThirdPartyLoginActivity and one opening RegisterActivity. onCreate makes
 * the system bars translucent before building the layout, so the content draws under them. A black
 * strip sized by AppUtils.getBottomBarHeight() sits below the image area. onResume and onPause
 * report the screen's lifecycle to MobclickAgent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.CENTER_HORIZONTAL

import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ixsano.sshtcompany.com.cn.utils.AppUtils

class EnterActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // Paired with the MobclickAgent.onPause call in onPause, so each visible period is opened
        // and closed.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Translucent status and navigation bars on KitKat and above
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Runs after the window flags are set, so the layout is built for a window that already
        // draws under the bars.
        initLayout()
    }

    private fun initLayout() {
        verticalLayout {
            // Height 0 with weight 1 lets this area take all vertical space left after the bottom
            // strip.
            relativeLayout {
                imageView {
                    imageResource = R.mipmap.bg_login
                    // CENTER_CROP fills the area while keeping the image's aspect ratio, cropping
                    // whichever edges overflow.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(width = matchParent, height = matchParent)
                linearLayout {
                    // Each button is 140 by 50 dp with 10 dp on each side, so the row is 2 × (140
                    // + 20) = 320 dp wide.
                    textView {
                        gravity = Gravity.CENTER
                        text = "登录"
                        textSize = 18f
                        textColor = Color.WHITE
                        // opaque sets the alpha byte to 0xFF, giving 0xFF0358C0; the bare literal
                        // has alpha 0 and would draw fully transparent.
                        backgroundColor = 0x0358c0.opaque
                        onClick {
                            startActivity<ThirdPartyLoginActivity>()
                        }
                    }.lparams(width = dip(140), height = dip(50)) { horizontalMargin = dip(10) }
                    textView {
                        gravity = Gravity.CENTER
                        text = "立即注册"
                        textSize = 18f
                        textColor = Color.WHITE
                        backgroundColor = 0xff65aa.opaque
                        onClick {
                            startActivity<RegisterActivity>()
                        }
                    }.lparams(width = dip(140), height = dip(50)) { horizontalMargin = dip(10) }
                }.lparams(height = wrapContent, width = wrapContent) {
                    // These two rules center the button row and pin it to the bottom, lifted 30 dp
                    // by the margin.
                    addRule(CENTER_HORIZONTAL)
                    addRule(ALIGN_PARENT_BOTTOM)
                    bottomMargin = dip(30)
                }
            }.lparams(width = matchParent, height = 0, weight = 1f)

            // Fills the space behind the translucent navigation bar
            view {
                backgroundColor = Color.BLACK
            }.lparams(width = matchParent, height = AppUtils.getBottomBarHeight())
        }
    }

}
