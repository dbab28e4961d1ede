/*
 * Builds a screen with a colored strip as tall as the status bar, a 40dp title bar and a list of
 * seven fixed DateInfoBean entries that can be pulled to refresh. onCreateView fills the list
 * first and then builds the view tree, which is built once and reused on later calls. initView
 * reads the list when it attaches the adapter, so the list must be set before initView runs. A
 * refresh waits two seconds off the main thread and then hides the refresh indicator.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.support.v4.ctx

import ixsano.sshtcompany.com.cn.adapter.DateAdapter
import ixsano.sshtcompany.com.cn.anko._SwipyRefreshLayout
import ixsano.sshtcompany.com.cn.bean.DateInfoBean
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * 约会
 */

class DateFragment : Fragment(),AnkoLogger {
    /**
     * Stays null until the first onCreateView call; a new list is built on every call.
     */
    private var _dateList :List<DateInfoBean>? = null
    /**
     * Cached view tree, kept across view recreation so the layout and adapter are built once per
     * fragment instance.
     */
    private var _rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each entry calls AppUtils.getMine()!!, so a null result throws here before any view is
        // built. The last two arguments step together, from "1111" with 0 up to "7777" with 6.
        _dateList = listOf(
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/1341d606e8cf842dded45ef0815d40c4b27195f39e6d0-GLtO5n_fw658","1111",0),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/2547c0f52a15db106f12761f015532228dedc5f2adb9d-I0SbLx_fw658","2222",1),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/cefe0711332bef2130925ed12b5316487c36e7117d716-555roW_fw658","3333",2),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/099a968a4f5297bd17c8744be714f8958339fea1ff1e-i0riX3_fw658","4444",3),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/fda9a137aead5a48fc552da061304dd25696512a36dcf-4njeDO_fw658","5555",4),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/6d16bdc2a90763da7e2a7348efac73032505409f39eeb-guisma_fw658","6666",5),
                DateInfoBean(AppUtils.getMine()!!,"http://img.hb.aicdn.com/4d896e508bdafa05bf79b3b723a6e2e1e1f29bad29e56-glfTKL_fw658","7777",6)
        )
        if (_rootView==null){
            _rootView = initView()
        }else{
            // A reused view may still belong to the old container, and adding a view that already
            // has a parent throws, so it is detached first.
            val parent = _rootView!!.parent as? ViewGroup
            parent?.removeView(_rootView)
        }
        return _rootView
    }

    private fun initView():LinearLayout{
        return with(ctx) {
            verticalLayout {
                frameLayout {
                    backgroundColor = 0xea4c87.opaque

                }.lparams { width = matchParent; height = AppUtils.getStatusBarHeight() }
                relativeLayout {
                    backgroundColor = 0xea4c87.opaque
                    textView {
                        text = "约会"
                        textSize =  16f
                        textColor =  0xffffffff.toInt()
                    }.lparams { addRule(RelativeLayout.CENTER_IN_PARENT) }
                }.lparams { width = matchParent; height = dip(40) }
                ankoView(::_SwipyRefreshLayout, theme = 0) {
                    // BOTH lets a pull from the top or the bottom trigger the same listener.
                    setDirection(SwipyRefreshLayoutDirection.BOTH)
                    setOnRefreshListener {
                        doAsync {
                            // The sleep runs on a background thread so the UI stays responsive;
                            // uiThread switches back because isRefreshing changes view state.
                            Thread.sleep(2000)
                            uiThread { isRefreshing = false } }
                    }
                    listView {
                        divider =  ColorDrawable(0xff000000.toInt())
                        dividerHeight = dip(10)
                        // Inside apply, this is the list; if _dateList is null, no adapter is set
                        // and the list shows nothing.
                        _dateList?.apply { adapter = DateAdapter(ctx, this) }
                    }.lparams { width = matchParent; height = matchParent }
                }
            }
        }
    }
}
