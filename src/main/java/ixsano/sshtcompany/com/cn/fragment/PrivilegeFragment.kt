/*
 * Screen for picking between the VIP_30 and VIP_90 options and opening PayActivity; its view comes
 * from PrivilegeFragmentLayout.createView, and the lateinit view fields must be set before
 * onResume, selectVipDays or applyData run. While resumed, a background thread scrolls the
 * RecyclerView held in _autoScrollView one pixel at a time on the UI thread, and onPause clears
 * the flag that ends it. applyData refills _chargedList and tells that list's adapter to redraw.
 * Paying writes Config.payType from _selectedVipType, logs an analytics event and starts
 * PayActivity.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.xm.lovemiyue.R
import java.lang.ref.WeakReference
import java.util.Random
import kotlin.concurrent.thread
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.onUiThread
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.activity.PayActivity

class PrivilegeFragment : Fragment(), AnkoLogger {

    /**
     * VIP_30 is 0 and VIP_90 is 1; these codes map to Config.payType 0 and 1 when paying.
     */
    var VIP_30 = 0
    /**
     * Starts at 0, so VIP_30 counts as selected until selectVipDays or a select listener changes
     * it.
     */
    var _selectedVipType = VIP_30
    val VIP_90 = 1
    lateinit var _vip30View: ImageView
    lateinit var _vip90View: ImageView
    @Volatile private var _autoScrollEnabled: Boolean = true
    // Each start gets its own number, so a thread left from an earlier start stops.
    @Volatile private var _autoScrollStarts = 0
    /**
     * Held weakly so the scroll thread does not keep the list alive; once collected, get() returns
     * null and the loop just skips the scroll.
     */
    lateinit var _autoScrollView: WeakReference<RecyclerView>
    lateinit var _countView: TextView
    /**
     * Text lines with inline font tags, rebuilt by applyData; the same list object is kept and
     * only its contents change.
     */
    val _chargedList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Passes this fragment to PrivilegeFragmentLayout.createView inside Anko's UI builder and
     * returns the resulting root view.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI { PrivilegeFragmentLayout(this@PrivilegeFragment).createView(this) }.view
    }

    override fun onResume() {
        super.onResume()

        startAutoScroll()
    }

    /**
     * Example: a resume, pause and quick resume give starts 1 and 2; thread 1 sees the counter at
     * 2 on its next check and exits, leaving one scroller.
     */
    private fun startAutoScroll() {
        _autoScrollEnabled = true
        val thisStart = ++_autoScrollStarts

        thread {
            while (_autoScrollEnabled && thisStart == _autoScrollStarts) {
                // A 34 ms sleep gives about 29 one-pixel steps per second.
                Thread.sleep(34)

                val view = _autoScrollView.get()
                view?.let {
                    // scrollBy touches the view, so each step is posted to the UI thread instead
                    // of running on the worker thread.
                    onUiThread {
                        view.scrollBy(0, 1)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Only clears the flag; the thread stops after its current sleep, so one more scroll may
        // still be posted.
        _autoScrollEnabled = false
    }

    /**
     * Stores the choice and sets each image from it, so only the matching option shows btn_pay_on;
     * a type matching neither code turns both off.
     */
    fun selectVipDays(type: Int) {
        _selectedVipType = type
        _vip30View.setImageResource(if (type == VIP_30) R.mipmap.btn_pay_on else R.mipmap.btn_pay_off)
        _vip90View.setImageResource(if (type == VIP_90) R.mipmap.btn_pay_on else R.mipmap.btn_pay_off)
    }

    /**
     * Sets payType 0 with event 1005 or 1 with event 1006; any other selection leaves payType as
     * it was, yet PayActivity still opens.
     */
    fun payVip() {
        if (_selectedVipType == VIP_30) {
            Config.payType = 0
            MobclickAgent.onEvent(context, "1005")
        } else if (_selectedVipType == VIP_90) {
            Config.payType = 1
            MobclickAgent.onEvent(context, "1006")
        }
        startActivity(Intent(context, PayActivity::class.java))
    }

    /**
     * Each name gets one line: nextInt(100) above 50 (49 of 100 values) picks the 50元 text,
     * otherwise 98元, with a minute figure from nextInt(7)+1, that is 1 to 7.
     */
    fun applyData(count: Int, names: List<String>) {
        _countView.text = count.toString()

        val list = names.map { name ->
            if (Random().nextInt(100) > 50) {
                "[" + name + "] <font color='#000000'>" + (Random().nextInt(7) + 1) + "分钟前成功充值 50元VIP" + "</font>"
            } else {
                "[" + name + "] <font color='#000000'>" + (Random().nextInt(7) + 1) + "分钟前成功充值 98元VIP" + "</font>"
            }
        }

        _chargedList.clear()
        _chargedList.addAll(list)

        // The safe calls skip the refresh when the view is gone or has no adapter yet.
        _autoScrollView.get()?.adapter?.notifyDataSetChanged()

    }
}
