package ixsano.sshtcompany.com.cn.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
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
import org.jetbrains.anko.button
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.onUiThread
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class PrivilegeFragment : Fragment(), AnkoLogger {

    var VIP_30 = 0
    var _selectedVipType = VIP_30
    val VIP_90 = 1
    lateinit var _vip30View: ImageView
    lateinit var _vip90View: ImageView
    private var _autoScrollEnabled: Boolean = true
    lateinit var _autoScrollView: WeakReference<RecyclerView>
    lateinit var _countView: TextView
    val _chargedList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            verticalLayout {
                _countView = textView().lparams(init = TopMarginParams(this))

                relativeLayout {
                    verticalLayout {
                        _vip30View = imageView(R.mipmap.btn_pay_on).lparams(init = ItemTopMarginParams2(this))
                        _vip30View.setOnClickListener { SelectVip30Listener(this@PrivilegeFragment).invoke(it) }

                        _vip90View = imageView(R.mipmap.btn_pay_off).lparams(init = ItemTopMarginParams4(this))
                        _vip90View.setOnClickListener { SelectVip90Listener(this@PrivilegeFragment).invoke(it) }

                        button("充值VIP") {
                            setOnClickListener { RechargeClickListener(this, this@PrivilegeFragment, this@UI).invoke(it) }
                        }.lparams(init = ItemTopMarginParams6(this))
                    }.lparams(init = CenterHorizontalRule)
                }

                linearLayout {
                    textView().lparams(init = VerticalMarginParams(this))

                    // the list scrolls by itself, so touches are swallowed
                    val chargedView = recyclerView {
                        layoutManager = LinearLayoutManager(context)
                        setOnTouchListener { view, motionEvent -> ConsumeTouchListener(view, motionEvent) }
                    }.lparams(init = MatchParentLayoutParams)
                    _autoScrollView = WeakReference(chargedView)
                }.lparams(init = WeightedRowLayoutParams(this))
            }
        }.view
    }

    override fun onResume() {
        super.onResume()

        startAutoScroll()
    }

    private fun startAutoScroll() {
        _autoScrollEnabled = true

        thread {
            while (_autoScrollEnabled) {
                Thread.sleep(34)

                val view = _autoScrollView.get()
                view?.let {
                    onUiThread {
                        view.scrollBy(0, 1)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        _autoScrollEnabled = false
    }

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

        _autoScrollView.get()?.adapter?.notifyDataSetChanged()

    }
}
