/*
 * Shows a paged, pull-to-refresh list of recommended users, with the layout built in code through
 * Anko and the data fetched from a remote recommend call. onCreateView builds the view once,
 * caches it and starts the first load for _currentPage. Later calls detach the cached root from
 * its old parent and return it again. A top pull reloads the current page and a bottom pull
 * requests the next one. loadData merges each response into _infoList, which the adapter shares,
 * and passes the items through DatabaseUtils.checkUsers before redrawing. Tapping a row opens
 * PersonalActivity for a result, and onActivityResult re-checks that one user.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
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
import org.jetbrains.anko.childrenSequence
import org.jetbrains.anko.ctx
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.error
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.adapter.RecommendAdapter
import ixsano.sshtcompany.com.cn.anko._SwipyRefreshLayout
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils

class RecommendFragment : Fragment(), AnkoLogger {
    var onSelectedUser: User? = null
    /**
     * Kept across onCreateView calls, so the layout, adapter and refresh listener are built only
     * once for the life of the fragment.
     */
    private var _rootView: View? = null

    /**
     * Last page number requested. A bottom pull increments it before loading, and a load with 0
     * clears the list when its response arrives.
     */
    var _currentPage: Int = 0
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is how rows update. Its indices also serve as request codes.
     */
    private var _infoList: ArrayList<User> = arrayListOf()
    private lateinit var _adapter: RecommendAdapter

    //RefreshLayout
    private lateinit var _refreshLayout: SwipyRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (_rootView == null) {
            _rootView = initView()
            // The spinner start and first load go through a background task that hands straight
            // back to the UI thread, rather than running inline while the view is being created.
            ctx.doAsync {
                uiThread {
                    _refreshLayout.setRefreshing(true)
                    loadData(_currentPage)
                }
            }
        } else {
            // A reused root may still be attached to the previous container, and a view that has a
            // parent cannot be added to another one, so it is detached first.
            val parent = _rootView!!.parent as? ViewGroup
            parent?.removeView(_rootView)
        }
        return _rootView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is the clicked user's place in the loaded list (set in the adapter
        // click handler), as an id may not fit the 16 bits a request code has.
        val user = _infoList.getOrNull(requestCode)
        // getOrNull yields null when the list has shrunk or been reloaded since the activity was
        // launched, so an out-of-range code is ignored.
        if (user != null) {
            DatabaseUtils.checkUser(user)
            _adapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides a spinner left running by a pull or a pending load when the fragment leaves the
        // screen.
        _refreshLayout.setRefreshing(false)
    }

    private fun initView(): LinearLayout {
        return ctx.run {
            verticalLayout {
                // A spacer the height of the status bar, in the title color, is added only from
                // KitKat on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    frameLayout {
                        backgroundColor = 0xea4c87.opaque
                    }.lparams(matchParent, AppUtils.statusBarHeight)
                }
                //title
                relativeLayout {
                    backgroundColor = 0xea4c87.opaque
                    textView("推荐") {
                        textSize = 16f
                        textColor = Color.WHITE
                    }.lparams() {
                        centerInParent()
                    }
                }.lparams(matchParent, dip(40))
                // recyclerView
                _refreshLayout = ankoView(::_SwipyRefreshLayout, theme = 0) {
                    // BOTH lets the layout accept pulls from the top and the bottom. The listener
                    // below tells the two apart by direction.
                    setDirection(SwipyRefreshLayoutDirection.BOTH)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    setOnRefreshListener {
                        when (it) {
                            SwipyRefreshLayoutDirection.TOP -> loadData(_currentPage)
                            // The page number is passed as start, which decides whether the list is
                            // cleared, and is sent as the request's page.
                            SwipyRefreshLayoutDirection.BOTTOM -> loadData(++_currentPage)
                            else -> {
                            }
                        }
                        // The spinner is hidden as soon as the load is dispatched. The response
                        // callbacks also clear it.
                        this.setRefreshing(false)
                    }
                    recyclerView {
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                        layoutManager = LinearLayoutManager(ctx)
                        // The clicked user's id goes into the "user_id" extra, and the user's place
                        // in the list into the request code read back in onActivityResult.
                        _adapter = RecommendAdapter(ctx, _infoList) { user ->
                            // Qualified: inside recyclerView {} the View's own (hidden) method would take it.
                            this@RecommendFragment.startActivityForResult(AnkoInternals.createIntent(ctx, PersonalActivity::class.java,
                                    arrayOf("user_id" to user.id)), _infoList.indexOf(user))
                        }
                        adapter = _adapter
                        // getItemOffsets reserves dividerHeight pixels below each row, and onDraw
                        // paints the light gray bar into that gap across the padded width. For
                        // example, dip(1) is 3 px on a density-3 screen.
                        addItemDecoration(object : RecyclerView.ItemDecoration() {
                            var dividerHeight = dip(1)
                            private val _divider: ColorDrawable by lazy { ColorDrawable(236.gray.opaque) }
                            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                                outRect?.set(0, 0, 0, dividerHeight)
                            }

                            override fun onDraw(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
                                if (parent != null) {
                                    val left = parent.paddingLeft
                                    val right = parent.width - parent.paddingRight
                                    // Only the attached children are visited, so dividers are
                                    // drawn for on-screen rows alone.
                                    parent.childrenSequence().forEach {
                                        val params = it.layoutParams as RecyclerView.LayoutParams
                                        val top = it.bottom + params.bottomMargin
                                        val bottom = top + dividerHeight
                                        _divider.setBounds(left, top, right, bottom)
                                        _divider.draw(c)
                                    }
                                }
                            }
                        })
                    }.lparams(matchParent, matchParent)
                }
            }
        }
    }

    fun loadData(start: Int) {
        // Only 'M' or 'F' is sent as a filter. Any other value, or no profile at all, sends null.
        val gender: Char? = when (AppUtils.mine?.gender) {
            'M' -> 'M'
            'F' -> 'F'
            else -> null
        }
        // AppUtils.token must already be set, because the !! throws before any request is made.
        val request = Http.dateService.recommend(AppUtils.token!!, gender, start)
        // The toast is skipped once the fragment has been collected or has left its activity.
        val fragmentRef = WeakReference(this)
        request.enqueue(object : Callback<List<User>> {
            override fun onResponse(call: Call<List<User>>?, response: Response<List<User>>?) {
                // The layout is reached directly here, not through fragmentRef.
                _refreshLayout.setRefreshing(false)
                if (response != null && response.isSuccessful) {
                    val newList = response.body()!!
                    // An empty page only shows a toast, and the list is left unchanged.
                    if (newList.isEmpty()) fragmentRef.get()?.takeIf { it.isAdded }?.toast("没有更多了")
                    else {
                        if (start == 0) _infoList.clear()
                        // An id already held keeps its existing instance and is not added again.
                        // When start is 0 the list was just cleared, so every item is the remote one.
                        val merged = newList.map { remoteItem ->
                            _infoList.firstOrNull { it.id == remoteItem.id } ?: remoteItem
                        }
                        // The raw response items are what get passed to DatabaseUtils.checkUsers.
                        DatabaseUtils.checkUsers(newList)
                        // Kept instances are already in the list, so only new ids are appended.
                        // For example, if the list holds ids 1 and 2 and the response is 2 and 3,
                        // merged is [existing 2, remote 3] and only 3 is added.
                        _infoList.addAll(merged.filter { it !in _infoList })
                        _adapter.notifyDataSetChanged()
                    }
                } else {
                    // Reached when the response is null or its status is not successful. The raw
                    // response is logged.
                    error { "数据获取异常, response:${response?.raw()}" }
                    fragmentRef.get()?.takeIf { it.isAdded }?.toast("更新失败,请重试")
                }
            }

            override fun onFailure(call: Call<List<User>>?, t: Throwable?) {
                _refreshLayout.setRefreshing(false)
                error { "数据获取失败: $t" }
                fragmentRef.get()?.takeIf { it.isAdded }?.toast("更新异常,请重试")
            }
        })
    }

    /**
     * Re-checks every loaded user against DatabaseUtils and redraws the list without a network
     * call. It does nothing when nothing has been loaded.
     */
    fun refresh() {
        if (_infoList.isNotEmpty()) {
            DatabaseUtils.checkUsers(_infoList)
            _adapter.notifyDataSetChanged()
        }
    }

}
