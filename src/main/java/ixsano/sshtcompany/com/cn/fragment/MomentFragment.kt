/*
 * The 动态 tab: a title bar above a swipe layout that reloads from the top and pages from the
 * bottom, around a RecyclerView. The RecyclerView's adapter shares _infoList. The root view is
 * built once and reused when the fragment's view is recreated, so the loaded list survives.
 * loadData asks the date service for PAGE_SIZE moments from an offset. A start of 0 replaces the
 * list and any other start appends to it, and the adapter redraws after each successful answer.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import java.lang.ref.WeakReference

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.error
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ixsano.sshtcompany.com.cn.adapter.MomentAdapter2
import ixsano.sshtcompany.com.cn.anko._SwipyRefreshLayout
import ixsano.sshtcompany.com.cn.bean.Moment
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils

/**
 * 动态: moments from the server in pages of PAGE_SIZE, shown by MomentAdapter2.
 */
class MomentFragment : Fragment(), AnkoLogger {
    /**
     * Sent as the page length on every request. The next page's offset is the number of moments
     * already loaded.
     */
    private val PAGE_SIZE = 10

    private var _rootView: View? = null
    private val _infoList: ArrayList<Moment> = arrayListOf()
    private lateinit var _adapter: MomentAdapter2
    private lateinit var _refreshLayout: SwipyRefreshLayout

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On first creation the view is built and page 0 is loaded with the spinner showing.
        if (_rootView == null) {
            _rootView = initView()
            _refreshLayout.isRefreshing = true
            loadData(0)
        } else {
            (_rootView!!.parent as? ViewGroup)?.removeView(_rootView)
        }
        return _rootView
    }

    override fun onPause() {
        super.onPause()
        // Hides the spinner when leaving. A request still in flight keeps its callback and still
        // updates the list when it answers.
        _refreshLayout.isRefreshing = false
    }

    private fun initView(): LinearLayout {
        return ctx.run {
            verticalLayout {
                backgroundColor = 0xee.gray.opaque
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    frameLayout {
                        backgroundColor = 0xea4c87.opaque
                    }.lparams(matchParent, AppUtils.statusBarHeight)
                }
                relativeLayout {
                    backgroundColor = 0xea4c87.opaque
                    textView("动态") {
                        textSize = 16f
                        textColor = Color.WHITE
                    }.lparams {
                        centerInParent()
                    }
                }.lparams(matchParent, dip(40))
                _refreshLayout = ankoView(::_SwipyRefreshLayout, theme = 0) {
                    setDirection(SwipyRefreshLayoutDirection.BOTH)
                    setOnRefreshListener {
                        when (it) {
                            // Pull down reloads the first page, pull up asks for the next one.
                            SwipyRefreshLayoutDirection.TOP -> loadData(0)
                            // Example: with 20 moments loaded, a pull up asks for start 20.
                            SwipyRefreshLayoutDirection.BOTTOM -> loadData(_infoList.size)
                            else -> isRefreshing = false
                        }
                    }
                    recyclerView {
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(ctx)
                        _adapter = MomentAdapter2(ctx, _infoList)
                        adapter = _adapter
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, 0) {
                    weight = 1f
                }
            }
        }
    }

    private fun loadData(start: Int) {
        val gender = AppUtils.mine?.gender
        // Toasts go through a weak reference and are skipped once the fragment has been collected.
        val fragmentRef = WeakReference(this)
        // AppUtils.token must be set before loading, or !! throws. A null gender is passed on as
        // is.
        Http.dateService.moments(AppUtils.token!!, gender, start, PAGE_SIZE).enqueue(object : Callback<List<Moment>> {
            override fun onResponse(call: Call<List<Moment>>?, response: Response<List<Moment>>?) {
                // The spinner stops on every outcome: success, error reply or failure.
                _refreshLayout.isRefreshing = false
                if (response != null && response.isSuccessful) {
                    // A success without a body counts as an empty page.
                    val newList = response.body() ?: emptyList()
                    // The list is cleared only once the answer arrives, so the old moments stay
                    // visible during a reload.
                    if (start == 0) _infoList.clear()
                    // An empty page shows 没有更多了. For start 0 it also leaves the list empty.
                    if (newList.isEmpty()) fragmentRef.get()?.toast("没有更多了")
                    _infoList.addAll(newList)
                    _adapter.notifyDataSetChanged()
                } else {
                    // Error replies keep the current list unchanged and only log the raw response
                    // and show a toast.
                    error { "数据获取异常, response:${response?.raw()}" }
                    fragmentRef.get()?.toast("更新失败,请重试")
                }
            }

            override fun onFailure(call: Call<List<Moment>>?, t: Throwable?) {
                _refreshLayout.isRefreshing = false
                error { "数据获取失败: $t" }
                fragmentRef.get()?.toast("更新异常,请重试")
            }
        })
    }
}
