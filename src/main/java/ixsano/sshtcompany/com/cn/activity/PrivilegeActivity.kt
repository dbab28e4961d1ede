package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.error
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ixsano.sshtcompany.com.cn.bean.Privilege
import ixsano.sshtcompany.com.cn.fragment.ChargeFragment
import ixsano.sshtcompany.com.cn.fragment.PrivilegeFragment
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * VIP (tab 0, PrivilegeFragment) and V币 (tab 1, ChargeFragment) purchase screen; Int extra "tab".
 */
class PrivilegeActivity : AppCompatActivity(), AnkoLogger {

    companion object {
        // Fixed so restored fragments find their container after recreation.
        private const val CONTENT_ID = 0x0a0b0101
        private val TAB_NAMES = arrayOf("VIP会员", "V币充值")
    }

    private lateinit var _privilegeFragment: PrivilegeFragment
    private lateinit var _chargeFragment: ChargeFragment
    private val _tabViews = ArrayList<TextView>()
    private var _currentTab = -1

    private var _privilege: Privilege? = null
    // Fragments that already got the server's data
    private val _applied = HashSet<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initLayout()

        val fm = supportFragmentManager
        val restoredVip = fm.findFragmentByTag("privilege_vip") as? PrivilegeFragment
        val restoredCharge = fm.findFragmentByTag("privilege_charge") as? ChargeFragment
        _privilegeFragment = restoredVip ?: PrivilegeFragment()
        _chargeFragment = restoredCharge ?: ChargeFragment()
        val transaction = fm.beginTransaction()
        if (restoredVip == null) transaction.add(CONTENT_ID, _privilegeFragment, "privilege_vip")
        if (restoredCharge == null) transaction.add(CONTENT_ID, _chargeFragment, "privilege_charge")
        transaction.commitNowAllowingStateLoss()

        showTab(savedInstanceState?.getInt("tab") ?: intent.getIntExtra("tab", 0))
        loadData()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The fragments' views exist by now; data that arrived earlier is handed on here.
        applyData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tab", _currentTab)
    }

    private fun initLayout() {
        verticalLayout {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque
                }.lparams(init = StatusBarLayoutParams)
            }
            relativeLayout {
                backgroundColor = 0xea4c87.opaque
                textView("特权") {
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }
                textView("返回") {
                    textSize = 14f
                    textColor = Color.WHITE
                    onClick { finish() }
                }.lparams {
                    centerVertically()
                    leftMargin = dip(10)
                }
            }.lparams {
                width = matchParent
                height = dip(40)
            }
            linearLayout {
                backgroundColor = Color.WHITE
                TAB_NAMES.forEachIndexed { index, name ->
                    _tabViews += textView(name) {
                        gravity = Gravity.CENTER
                        textSize = 14f
                        onClick { showTab(index) }
                    }.lparams {
                        width = 0
                        height = matchParent
                        weight = 1f
                    }
                }
            }.lparams {
                width = matchParent
                height = dip(40)
            }
            view {
                backgroundColor = 0xdd.gray.opaque
            }.lparams {
                width = matchParent
                height = dip(1)
            }
            frameLayout {
                id = CONTENT_ID
            }.lparams {
                width = matchParent
                height = 0
                weight = 1f
            }
            view {
                backgroundColor = Color.BLACK
            }.lparams {
                width = matchParent
                height = AppUtils.getBottomBarHeight()
            }
        }
    }

    private fun showTab(index: Int) {
        val tab = if (index == 1) 1 else 0
        val transaction = supportFragmentManager.beginTransaction()
        if (tab == 0) transaction.show(_privilegeFragment).hide(_chargeFragment)
        else transaction.show(_chargeFragment).hide(_privilegeFragment)
        transaction.commitAllowingStateLoss()
        _currentTab = tab
        _tabViews.forEachIndexed { i, tabView ->
            tabView.textColor = if (i == tab) 0xea4c87.opaque else 0x88.gray.opaque
        }
    }

    private fun loadData() {
        Http.dateService.privilege(AppUtils.token!!).enqueue(object : Callback<Privilege> {
            override fun onResponse(call: Call<Privilege>?, response: Response<Privilege>?) {
                if (response != null && response.isSuccessful && response.body() != null) {
                    _privilege = response.body()
                    applyData()
                } else {
                    error { "特权数据获取异常, response:${response?.raw()}" }
                    if (!isFinishing) toast("数据获取失败")
                }
            }

            override fun onFailure(call: Call<Privilege>?, t: Throwable?) {
                error { "特权数据获取失败: $t" }
                if (!isFinishing) toast("网络异常")
            }
        })
    }

    /**
     * Gives each fragment the data once, as soon as both the data and the fragment's view exist.
     */
    private fun applyData() {
        val privilege = _privilege ?: return
        if (_privilegeFragment.view != null && _privilegeFragment !in _applied) {
            _privilegeFragment.applyData(privilege.vipCount, privilege.vipNames)
            _applied += _privilegeFragment
        }
        if (_chargeFragment.view != null && _chargeFragment !in _applied) {
            _chargeFragment.applyData(privilege.coinCount, privilege.coinNames)
            _applied += _chargeFragment
        }
    }
}
