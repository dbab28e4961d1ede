/*
 * Shows nearby users in a list built in code with Anko: a pink title bar with the stored location,
 * a list that loads further pages when pulled up from the bottom, and a bar over the list's bottom
 * edge that greets everyone listed. onCreateView builds the view once, keeps it for later calls
 * and starts the first load. loadData asks the nearby service for one page, sets each user's
 * residence and adds users not already listed to _infoList, the list NearbyAdapter shows. hiAll
 * greets each listed user whose helloEnabled is true, unless the VIP check blocks it.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.xm.lovemiyue.R

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.withAlpha

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ixsano.sshtcompany.com.cn.adapter.NearbyAdapter
import ixsano.sshtcompany.com.cn.anko._SwipyRefreshLayout
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import ixsano.sshtcompany.com.cn.utils.LocationUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils

/**
 * Lists nearby users and lets the user greet all of them at once.
 */
class NearbyFragment : Fragment(), AnkoLogger {

    /**
     * Index of the last page requested and passed to loadData as start; it begins at 0 and bottom
     * pulls raise it to at most 6.
     */
    var _currentPage : Int = 0

    /**
     * Set in initView, so initView must run before onPause or a load callback touches it;
     * onCreateView ensures this.
     */
    private lateinit var _refreshLayout : SwipyRefreshLayout

    /**
     * Kept across onCreateView calls so the views and the loaded list are reused instead of
     * rebuilt.
     */
    private var _rootView : View? = null

    private var _hiAllLayout : RelativeLayout? = null

    /**
     * Backing list shared with _adapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private var _infoList : ArrayList<User> = ArrayList()

    private lateinit var _adapter : NearbyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = this.ctx
        if (_rootView == null) {
            _rootView = initView()

            // Showing the spinner and loading the first page happen in a later pass on the UI
            // thread, not inside onCreateView. The load uses _currentPage, which is 0 on first
            // use, so the list is replaced.
            ctx.doAsync {
                uiThread {
                    _refreshLayout.isRefreshing = true
                    loadData(_currentPage)
                }
            }

        } else {
            // A cached view can still be attached to the old container, and a View may have only
            // one parent, so it is detached before being returned; adding it again while attached
            // throws IllegalStateException.
            val parent : ViewGroup? = _rootView!!.parent as? ViewGroup
            if (parent != null) {
                parent.removeView(_rootView)
            }
        }

        return _rootView
    }


    override fun onPause() {
        super.onPause()

        // Stops the spinner when the fragment leaves the screen; a response that arrives later
        // also sets it false.
        _refreshLayout.isRefreshing = false
    }

    private fun initView() : LinearLayout {
        val ctx = this.ctx
        return ctx.verticalLayout {

            // On API 19 and above a bar as tall as the status bar, in the title colour, is placed
            // above the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                frameLayout {

                    backgroundColor = 0xea4c87.opaque

                }.lparams {
                    width = matchParent
                    height = AppUtils.statusBarHeight
                }
            }

            relativeLayout {

                backgroundColor = 0xea4c87.opaque

                textView {
                    text = "附近的人"
                    textSize = 16f
                    textColor = Color.WHITE
                }.lparams {
                    centerInParent()
                }

                linearLayout {

                    gravity = Gravity.CENTER_VERTICAL

                    imageView {
                        imageResource = R.mipmap.ic_location
                    }.lparams {
                        horizontalMargin = dip(2)
                    }

                    textView {
                        // Read once while the view is built; later location changes do not update
                        // this text.
                        text = AppUtils.location
                        textSize = 14f
                        textColor = Color.WHITE
                    }

                }.lparams {
                    centerVertically()
                    leftMargin = dip(10)
                }

            }.lparams {
                width = matchParent
                height = dip(40)
            }

            relativeLayout {

                _refreshLayout = ankoView(::_SwipyRefreshLayout, 0) {

                    // Only pulling up from the bottom triggers refresh, so each pull asks for the
                    // next page.
                    direction = SwipyRefreshLayoutDirection.BOTTOM

                    setOnRefreshListener {
                        when(it) {
                            SwipyRefreshLayoutDirection.BOTTOM -> {

                                // Pages 1 to 6 are requested by successive pulls; for example,
                                // after six pulls _currentPage is 6, so a seventh pull waits 1.8 s
                                // and shows the no-more message.
                                if (_currentPage < 6) {
                                    _currentPage += 1
                                    loadData(_currentPage)
                                } else {
                                    doAsync {
                                        Thread.sleep(1800)

                                        uiThread {
                                            ctx.toast("没有更多了")
                                            _refreshLayout.isRefreshing = false
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }

                        // Runs right after the load or delay is started, so the spinner hides
                        // before any response arrives.
                        isRefreshing = false
                    }

                    listView {
                        overScrollMode = ListView.OVER_SCROLL_NEVER

                        divider = ColorDrawable(0xec.gray.opaque)
                        dividerHeight = dip(1)

                        _adapter = NearbyAdapter(ctx, _infoList)
                        adapter = _adapter

                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                }

                // Overlays the bottom of the list; being clickable, it stops touches from reaching
                // the rows under it.
                _hiAllLayout = relativeLayout {

                    verticalPadding = dip(5)
                    // Anko's gray repeats 0x44 in each channel and withAlpha sets the alpha to
                    // 0x88, giving a half-transparent dark gray.
                    backgroundColor = 0x44.gray.withAlpha(0x88)
                    isClickable = true

                    imageView {

                        imageResource = R.mipmap.btn_hi_all
                        isClickable = true

                        onClick {
                            hiAll()
                        }
                    }.lparams {
                        centerInParent()
                    }

                }.lparams {
                    width = matchParent
                    alignParentBottom()
                }

            }

        }
    }


    /**
     * Requests page start from the nearby service. Gender is passed only as 'M' or 'F'; any other
     * value or a missing profile sends null. The token is asserted non-null, so calling this
     * without one throws. Page 0 replaces the list; other pages are appended.
     */
    fun loadData(start : Int) {
        val gender : Char? = AppUtils.mine?.gender?.let {
            when (it) {
                'M' -> 'M'
                'F' -> 'F'
                else -> null
            }
        }

        Http.dateService.nearby(AppUtils.token!!, gender, start).enqueue(object : Callback<List<User>> {
            override fun onResponse(call: Call<List<User>>?, response: Response<List<User>>?) {

                _refreshLayout.isRefreshing = false

                if (response != null && response.isSuccessful) {

                    val users = response.body()!!
                    if (users.isEmpty()) {
                        // An empty page leaves the list as it is.
                        activity?.toast("没有更多了")

                    } else {
                        if (start == 0) {
                            _infoList.clear()
                        }

                        val newUsers = users.map {

                            // Residence is taken from the current city if known, else the user's
                            // own residence, else the value the server sent.
                            val city = LocationUtils.city ?: AppUtils.mine?.residence ?: it.residence

                            it.residence = city

                            // If a user with the same id is already listed, that existing instance
                            // is used in place of the new one, and is not listed again.
                            return@map _infoList.find { existUser -> existUser.id == it.id } ?: it
                        }

                        // Receives the full response, including users already listed.
                        DatabaseUtils.checkUsers(users)
                        // Instances found in the list by the map step are skipped here, so a user
                        // with a known id is not added twice.
                        _infoList.addAll(newUsers.filter { it !in _infoList })
                        _adapter.notifyDataSetChanged()
                    }

                } else {
                    // Logged only when the logger tag allows ERROR level; the toast is shown
                    // either way.
                    if (Log.isLoggable(loggerTag, Log.ERROR)) {
                        Log.e(loggerTag, "数据获取异常, response:" + response?.raw())
                    }

                    activity?.toast("更新失败,请重试")
                }
            }

            override fun onFailure(call: Call<List<User>>?, t: Throwable?) {

                _refreshLayout.isRefreshing = false

                if (Log.isLoggable(loggerTag, Log.ERROR)) {
                    Log.e(loggerTag, "数据获取失败: " + t)
                }

                activity?.toast("更新异常,请重试")
            }

        })

    }

    fun hiAll() {

        // Blocked only when vipState is below 1 (a missing profile counts as 0) and hiAllEnabled
        // is false; either condition alone lets the greeting go ahead. The toast sits 120 dp above
        // the bottom.
        if (((AppUtils.mine?.vipState ?: 0) < 1) and !AppUtils.hiAllEnabled) {
            val toast = Toast.makeText(act, "非VIP用户一天最多使用三次",Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, activity.dip(120))
            toast.show()
            return
        }

        for (user in _infoList) {
            // helloEnabled is asserted non-null, so a user without it throws and stops the loop.
            if (user.helloEnabled!!) {
                ChatUtils.sayHi(user)
            }
        }

        // Redraws the rows after the greetings have been sent.
        _adapter.notifyDataSetChanged()

        // Counted after every use that passes the check, even if no listed user was greeted.
        PreferenceUtils.hiAllTimes += 1
    }

}
