/*
 * Hosts the registration flow in one activity whose layout is built in code with Anko: a pink
 * title bar with a centered title and a back label, a content container, and a black bottom strip.
 * An integer "index" extra read at creation picks which fragment fills the container. Each show
 * method sets the title and then swaps its fragment in. The title property reads and writes the
 * centered label, so it works only after initView has run.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import ixsano.sshtcompany.com.cn.fragment.RegisterFragment
import ixsano.sshtcompany.com.cn.fragment.RegisterInfoFragment
import ixsano.sshtcompany.com.cn.utils.AppUtils
import android.widget.TextView

class RegisterActivity : AppCompatActivity(), AnkoLogger {
    /**
     * Assigned inside initView, so touching title before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _titleView: TextView

    var title: String
        get() = _titleView.text.toString()
        set(value) {
            _titleView.text = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 19 and above the content draws under the status bar, which the spacer in initView
        // makes up for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Must run before the when, because the show methods set title and replace into
        // R.id.register_content.
        initView()
        // A missing extra defaults to 0, the register form; any value other than 0 or 1 leaves the
        // container empty.
        when (intent.getIntExtra("index", 0)) {
            0 -> showRegisterFragment()
            1 -> showInfoFragment()
        }
    }

  override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
}

  override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
}

    private fun initView() {
        verticalLayout {
            // Spacer filling the area behind the translucent status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                // Added only when the translucent flags were set, and sized to the status bar so
                // the title bar sits just below it.
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams {
                    width = matchParent
                    height = AppUtils.getStatusBarHeight()
                }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                _titleView = textView {
                    text = "注册"
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
                textView {
                    text = "返回"
                    textSize = 14f
                    textColor = Color.WHITE
                    onClick { finish() }
                }.lparams {
                    centerVertical()
                    leftMargin = dip(10)
                }
            }.lparams {
                width = matchParent
                height = dip(40)
            }
            frameLayout {
                id = R.id.register_content
            }.lparams {
                width = matchParent
                // Height 0 with weight 1 gives this container all the height left over after the
                // fixed bars.
                height = 0
                weight = 1f
            }
            view {
                backgroundColor = Color.BLACK
            }.lparams {
                width = matchParent
                height = AppUtils.bottomBarHeight
            }
        }
    }

    fun showRegisterFragment() {
        title = "注册"
        changeFragment(RegisterFragment())
    }

    fun showInfoFragment() {
        title = "完善资料"
        changeFragment(RegisterInfoFragment())
    }

    private fun changeFragment(fragment: Fragment) {
        val fm = supportFragmentManager;
        // replace drops whatever fragment the container held, and each call gets a new instance,
        // so earlier form input is not kept; commitAllowingStateLoss lets the swap proceed even
        // after state has been saved.
        fm.beginTransaction().replace(R.id.register_content, fragment).commitAllowingStateLoss();
    }
}
