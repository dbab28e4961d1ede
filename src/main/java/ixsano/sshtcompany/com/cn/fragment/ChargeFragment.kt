/*
 * Runs the charge screen. ChargeFragmentLayout builds the view, and _selectedChargeType holds the
 * chosen option, which onCharge and the click handlers switch. applyData fills the count and the
 * list. While the fragment is resumed, a background thread scrolls the RecyclerView one pixel at a
 * time until onPause clears the volatile flag. The lateinit views must be set before onResume or
 * applyData runs.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xm.lovemiyue.R
import java.lang.ref.WeakReference
import java.util.Random
import kotlin.concurrent.thread
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.support.v4.UI

class ChargeFragment: Fragment(),AnkoLogger{

    lateinit var _countView: TextView
    lateinit var _charge50View: ImageView
    lateinit var _charge100View: ImageView
    /**
     * Held weakly so the scroll thread does not keep the list alive; once it is cleared, the loop
     * keeps sleeping but scrolls nothing.
     */
    lateinit var _autoScrollView: WeakReference<RecyclerView>

    val CHARGE_50: Int = 0
    val CHARGE_100: Int = 1

    var _selectedChargeType: Int = CHARGE_50

    @Volatile private var _autoScrollEnabled = true
    // Each start gets its own number, so a thread left from an earlier start stops.
    @Volatile private var _autoScrollStarts = 0

    val _chargedList = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return UI(ChargeFragmentLayout(this)).view
    }

    override fun onResume() {
        super.onResume()

        startAutoScroll()
    }

    override fun onPause() {
        super.onPause()

        _autoScrollEnabled = false
    }

    private fun startAutoScroll(){
        _autoScrollEnabled = true
        val thisStart = ++_autoScrollStarts

        thread(start = true) {
            // Example: a pause followed by a quick resume sets the flag back to true and the count
            // to 2, so the thread from start 1 exits on its next check.
            while (_autoScrollEnabled && thisStart == _autoScrollStarts) {
                // 34 ms per 1-pixel step is roughly 29 pixels a second; the step is posted to the
                // UI thread and skipped when the fragment has no activity.
                Thread.sleep(34)
                _autoScrollView.get()?.apply {
                    activity?.runOnUiThread {
                        smoothScrollBy(0, 1)
                    }
                }
            }
        }
    }

    fun onCharge(type: Int) {
        _selectedChargeType = type
        // Any other type turns both images off.
        _charge50View.setImageResource(if (type == CHARGE_50) R.mipmap.btn_pay_on else R.mipmap.btn_pay_off)
        _charge100View.setImageResource(if (type == CHARGE_100) R.mipmap.btn_sale_on else R.mipmap.btn_sale_off)
    }

    fun applyData(count: Int, names: List<String>){
        _countView.text = count.toString()

        // nextInt(100) > 50 holds for 51..99, so about 49% of lines take the first text; minutes
        // run from 1 to 7.
        val temp = names.map { name ->
            if(Random().nextInt(100) > 50){
                "[$name] <font color='#000000'>" + (Random().nextInt(7) + 1) + "分钟前成功充值 50元V币</font>"
            } else{
                "[$name] <font color='#000000'>" + (Random().nextInt(7) + 1) + "分钟前成功充值 98元V币,</font>获100元话费"
            }
        }

        // Filled in place because the list is a val, then the adapter is told to redraw.
        _chargedList.clear()
        _chargedList += temp

        _autoScrollView.get()?.adapter?.notifyDataSetChanged()
    }
}
