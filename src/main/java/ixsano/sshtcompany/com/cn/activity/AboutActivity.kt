/*
 * Builds an About screen in code with Anko: a pink title bar whose centered title sits beside a
 * back label that closes the activity, then a centered launcher icon with a version label, then a
 * black strip at the bottom. On KitKat and later, onCreate makes the status and navigation bars
 * translucent before initLayout runs, so the layout adds its own spacer views under those bars.
 * Analytics session tracking is paired across onResume and onPause.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * @Descrip 关于页面
 **/
class AboutActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This uses the same version check as the status-bar spacer in initLayout, so the spacer
        // appears only when content can draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initLayout()
    }


    override fun onResume() {
        super.onResume()
        // Each onResume report is matched by the onPause report below, so a session is opened and
        // closed per visible period.
        MobclickAgent.onResume(this)
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun initLayout(){
        verticalLayout{
            // Placeholder under the translucent status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout() {

                    backgroundColor = Color.parseColor("#ea4c87")
                }.lparams {
                    width = matchParent
                    height = AppUtils.getStatusBarHeight()
                }
            }
            relativeLayout(){
                backgroundColor=Color.parseColor("#ea4c87")
                textView("关于"){
                    textSize=16f
                    textColor = Color.WHITE
                }.lparams{
                    centerInParent()
                }
                textView("返回"){
                    textSize=14f
                    textColor = Color.WHITE
                    // Finishing the activity is the only way the back label navigates.
                    onClick {
                        finish()
                    }
                }.lparams{
                    centerVertically()
                    leftMargin=dip(10)
                }
            }.lparams{
                width= matchParent
                height= dip(40)
            }
            contentView(this)
            // Unlike the top spacer, this strip is added on every version, with a height taken
            // from AppUtils.getBottomBarHeight.
            view {
                backgroundColor= Color.BLACK
            }.lparams{
                width= matchParent
                height=AppUtils.getBottomBarHeight()
            }
        }

    }

    /**
     * The parent is the outer vertical layout. A height of 0 with a weight of 1 lets this area
     * fill whatever height the title bar, spacer and bottom strip leave.
     */
    private fun contentView(parent: _LinearLayout){
        parent.relativeLayout {
            verticalLayout{
                gravity=Gravity.CENTER_HORIZONTAL
                imageView(R.mipmap.ic_launcher)
                textView("版本号: v2.0"){
                    textSize=14f
                    setTextColor(0xFF999999.toInt())
                }.lparams{
                    topMargin=dip(10)
                }
            }.lparams{
                centerInParent()
            }
        }.lparams(width = matchParent,height = 0){
            weight=1f
        }
    }

}
