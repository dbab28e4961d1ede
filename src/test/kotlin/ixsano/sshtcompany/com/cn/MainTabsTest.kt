/*
 * Runs MainActivity's tabs under Robolectric against the users, moments and chats held by
 * BackendStandIn. Each test signs a user in by id, builds MainActivity, switches tabs by clicking
 * the bottom-bar text, and finds the visible fragment's views by walking the view tree. Lists are
 * paged by calling SwipyRefreshLayout's listener through reflection. Results are read from the
 * rendered row texts, the request lines BackendStandIn recorded, the intents and toasts
 * Robolectric captured, and DatabaseUtils's chat logs. Tests that change shared BackendStandIn
 * data or Config put it back in a finally block, because later tests read the same objects.
 */
package ixsano.sshtcompany.com.cn

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import backend.BackendStandIn
import backend.StandInData
import backend.StandInMoment
import backend.StandInUser
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.xm.lovemiyue.R
import ixsano.sshtcompany.com.cn.activity.ChatActivity
import ixsano.sshtcompany.com.cn.activity.GalleryActivity
import ixsano.sshtcompany.com.cn.activity.MainActivity
import ixsano.sshtcompany.com.cn.activity.MineInfoActivity
import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.activity.PersonalDetailActivity
import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.activity.PrivilegeActivity
import ixsano.sshtcompany.com.cn.activity.SetupActivity
import ixsano.sshtcompany.com.cn.adapter.MomentAdapter2
import ixsano.sshtcompany.com.cn.adapter.RecommendAdapter
import ixsano.sshtcompany.com.cn.bean.DateInfoBean
import ixsano.sshtcompany.com.cn.bean.TextContent
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.Relationship
import ixsano.sshtcompany.com.cn.fragment.NearbyFragment
import ixsano.sshtcompany.com.cn.fragment.RecommendFragment
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Calendar
import java.util.Date

/** The main screen's tabs and the say-hi rules. */
@RunWith(AppTestRunner::class)
class MainTabsTest {

    /**
     * signIn comes first so the activity finds a signed-in user while it is set up. The toast
     * reset keeps a toast from an earlier step from being read as this activity's.
     */
    private fun start(viewer: Int): ActivityController<MainActivity> {
        signIn(viewer)
        ShadowToast.reset()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * For tests that never need to pause, recreate or destroy the activity.
     */
    private fun main(viewer: Int): MainActivity = start(viewer).get()

    /**
     * Depth-first and pre-order: a view comes before its children, and children come in index
     * order. For example, a ViewGroup holding two TextViews gives [first, second] for TextView;
     * the group itself is listed only when it is an instance of type.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> =
            (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
                    ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    /** The bottom-bar tab: the last view with that text (titles come before the bar). */
    private fun tab(act: Activity, name: String) {
        // last throws NoSuchElementException when no TextView shows the name, so a renamed tab
        // fails here rather than later.
        views(act.window.decorView, TextView::class.java).last { it.text.toString() == name }.performClick()
        // The condition holds at once. The call is there for the looper work waitFor runs, so the
        // fragment switch started by the click has happened before shown() is read.
        waitFor("tab $name") { true }
    }

    /**
     * single throws when no fragment, or more than one, is visible, so every call also checks that
     * the other tabs are hidden.
     */
    private fun shown(act: MainActivity): Fragment = act.supportFragmentManager.fragments.single { !it.isHidden }

    /**
     * first in tree order, so the tab's outer list is found before any list nested inside a row.
     */
    private fun <T : View> inTab(act: MainActivity, type: Class<T>): T = views(shown(act).view!!, type).first()

    /** A pull on the tab's refresh layout, as the layout reports it to its listener. */
    private fun pull(act: MainActivity, direction: SwipyRefreshLayoutDirection) {
        // mListener is private in SwipyRefreshLayout. Reading it lets the test call onRefresh
        // directly with a direction, with no gesture or animation; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        val field = SwipyRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(inTab(act, SwipyRefreshLayout::class.java)) as SwipyRefreshLayout.OnRefreshListener).onRefresh(direction)
    }

    /**
     * Only direct children, so for RecyclerView and ListView this means the rows laid out now, not
     * every adapter item.
     */
    private fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Throws NoSuchElementException when no laid-out row shows the name.
     */
    private fun rowOf(list: ViewGroup, name: String?): View = rows(list).first { texts(it).contains(name) }

    /**
     * endsWith matches both "打招呼" and "已打招呼", so the button is found in either state. The image is
     * taken as child 0 of that label's parent, which ties the helper to that layout order.
     */
    private fun helloButton(row: View): ImageView =
            (views(row, TextView::class.java).first { it.text.endsWith("打招呼") }
                    .parent as ViewGroup).getChildAt(0) as ImageView

    /**
     * The resource id the drawable was loaded from, so tests compare against R.mipmap ids rather
     * than bitmaps.
     */
    private fun resId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * BackendStandIn.requests keeps growing across tests; drop(from) counts only what came after a
     * test's mark. The prefix match means "GET /android/Recommend" counts every page.
     */
    private fun requests(from: Int, prefix: String) = BackendStandIn.requests.drop(from).filter { it.startsWith(prefix) }

    /**
     * Fails with NullPointerException for an id BackendStandIn does not hold.
     */
    private fun name(id: Int) = BackendStandIn.userById(id)!!.name

    /** Runs the main looper for [ms] while answers arrive. */
    private fun settle(ms: Long = 300) {
        // A wall-clock deadline, so the looper runs for at least ms, however quickly the answers
        // arrive.
        val until = System.currentTimeMillis() + ms
        waitFor("$ms ms") { System.currentTimeMillis() > until }
    }

    /**
     * No chat with the user gives an empty list. A message whose content is not TextContent fails
     * the cast.
     */
    private fun greeted(userId: Int): List<String> =
            DatabaseUtils.findChatId(userId)?.let { chat -> DatabaseUtils.getChatLog(chat, 0).map { (it.content as TextContent).value } } ?: emptyList()

    @Test
    fun tabsKeepOneInstanceAndMineRowsOpenTheirScreens() {
        val controller = start(10002)
        var act = controller.get()
        // First pass opens every tab in order. The second goes in reverse and is reversed back, so
        // again[i] is the same tab as first[i], and assertSame then proves a revisit reuses the
        // fragment instance.
        val first = MainActivity.TAB_NAMES.map { tab(act, it); shown(act) }
        val again = MainActivity.TAB_NAMES.reversed().map { tab(act, it); shown(act) }.reversed()
        first.indices.forEach { assertSame(first[it], again[it]) }
        // Two passes over every tab leave the count unchanged: a revisit adds no fragment.
        assertEquals(6, act.supportFragmentManager.fragments.size)
        // 约会 is chosen before recreate, so the check after it shows that the selected tab is
        // restored, not reset to the first.
        tab(act, "约会")
        act = controller.recreate().get()
        waitFor("recreated") { true }
        // The restored fragments are reused, not added again beside new ones.
        assertEquals(6, act.supportFragmentManager.fragments.size)
        assertEquals("main_tab_3", shown(act).tag)

        tab(act, "我的")
        assertTrue(texts(shown(act).view!!).contains("ID: 10002"))
        listOf("我的资料" to MineInfoActivity::class.java, "个人详情" to PersonalDetailActivity::class.java,
                "我的相册" to GalleryActivity::class.java, "开通VIP" to PrivilegeActivity::class.java,
                "购买V币" to PrivilegeActivity::class.java, "设置" to SetupActivity::class.java).forEachIndexed { i, (label, screen) ->
            (viewWithText(shown(act).view!!, label)!!.parent as View).performClick()
            // nextStartedActivity removes the intent it returns, so each label's check sees only
            // the start its own click made.
            val started = shadowOf(act).nextStartedActivity
            assertEquals(label, screen.name, started.component!!.className)
            // Only the PrivilegeActivity rows check the extra: index 3 ("开通VIP") must pass tab 0
            // and index 4 ("购买V币") tab 1, which is i - 3.
            if (screen == PrivilegeActivity::class.java) assertEquals(i - 3, started.getIntExtra("tab", -1))
        }
    }

    @Test
    fun mainAsksForLocationAndNoticesAndLooksForTheCityOnceLocationIsGranted() {
        val act = main(10002)
        val request = shadowOf(act).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toSet())
        val locations = act.getSystemService(LocationManager::class.java)
        // Listeners registered during setup are removed, so the later checks see only what the
        // permission answer registers.
        shadowOf(locations).locationUpdateListeners.forEach { locations.removeUpdates(it) }
        // Every requested permission gets the same result, in the order the request listed them.
        val answer = { granted: Int -> act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, request.requestedPermissions.map { granted }.toIntArray()) }

        answer(PackageManager.PERMISSION_DENIED)
        // A refusal leaves location updates off.
        assertTrue(shadowOf(locations).locationUpdateListeners.isEmpty())
        // The shadow application also reports the permission as held, so the activity's own
        // permission check agrees with the granted answer it receives next.
        shadowOf(act.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        answer(PackageManager.PERMISSION_GRANTED)
        assertFalse(shadowOf(locations).locationUpdateListeners.isEmpty())
        // A MainActivity opened again asks only for what is still refused.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main(10002)).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun recommendListsOtherGenderReloadsAndRechecksTheReturnedRow() {
        // Mark in the shared request log; requests() counts only later lines.
        val from = BackendStandIn.requests.size
        val act = main(10002)
        val list = inTab(act, RecyclerView::class.java)
        waitFor("recommend list") { list.childCount > 0 }
        // Page 0 is asked for exactly once, with gender=M, when the tab first loads.
        assertEquals(1, requests(from, "GET /android/Recommend?gender=M&page=0").size)
        // (10001..10012 step 2) gives the six odd ids 10001, 10003, …, 10011.
        val women = (10001..10012 step 2).map { name(it) }
        // The row's texts are the failure message, so a stray row shows what it held.
        rows(list).forEach { row -> assertTrue(texts(row).toString(), texts(row).any { it in women }) }

        pull(act, SwipyRefreshLayoutDirection.TOP)
        // A top pull reloads, making a second Recommend request.
        waitFor("reload") { requests(from, "GET /android/Recommend").size == 2 }

        val row = rowOf(list, name(10003))
        row.performClick()
        val started = shadowOf(act).nextStartedActivityForResult
        assertEquals(PersonalActivity::class.java.name, started.intent.component!!.className)
        assertEquals(10003, started.intent.getIntExtra("user_id", 0))
        // Before the result comes back, the row still offers "打招呼".
        assertEquals("打招呼", texts(rowOf(list, name(10003))).last())
        // The profile screen greets its own copy of the user; the list learns it on return.
        ChatUtils.sayHi(Http.dateService.getUser(AppUtils.token!!, 10003).execute().body()!!)
        // Handing RESULT_OK back to the activity is what makes the list check that user's row
        // again.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("row re-checked") { texts(rowOf(list, name(10003))).last() == "已打招呼" }
        // Only the returned user's row changes.
        assertEquals("打招呼", texts(rowOf(list, name(10001))).last())

        // Pulled up, the next page brings the rest; pulled down, the page it is on again: nobody twice.
        val listed = { (list.adapter as RecommendAdapter).userList.map { it.id } }
        assertEquals(BackendStandIn.PAGE_SIZE, listed().size)
        pull(act, SwipyRefreshLayoutDirection.BOTTOM)
        // A bottom pull asks for page 1 and appends it.
        waitFor("page 1") { listed().size > BackendStandIn.PAGE_SIZE }
        // Sorted ids equal all six odd ids, so page 1 brought the rest and repeated nobody.
        assertEquals((10001..10011 step 2).toList(), listed().sorted())
        pull(act, SwipyRefreshLayoutDirection.TOP)
        // A top pull after page 1 asks for page 1 again, a second request for it, not page 0.
        waitFor("page 1 again") { requests(from, "GET /android/Recommend?gender=M&page=1").size == 2 }
        // Lets that answer arrive and be applied before the list is read.
        settle()
        assertEquals((10001..10011 step 2).toList(), listed().sorted())
    }

    @Test
    fun recommendOpensAUserWhoseIdPassesSixteenBits() {
        // 70001 is above 65535, so the id does not fit in 16 bits.
        val far = StandInUser(70001, "远方", 'F', null, null, "pw70001").apply { vipState = 1 }
        // Changes to StandInData.users are made under BackendStandIn.lock.
        synchronized(BackendStandIn.lock) { StandInData.users[far.id] = far }
        try {
            val act = main(10002)
            val list = inTab(act, RecyclerView::class.java)
            waitFor("recommend rows") { rows(list).any { "远方" in texts(it) } }
            tap(rowOf(list, "远方"))
            val started = shadowOf(act).nextStartedActivityForResult
            assertEquals(70001, started.intent.getIntExtra("user_id", 0))
            ChatUtils.sayHi(User(70001, "远方"))
            shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null)
            // The row must turn to "已打招呼" for this id above 16 bits.
            waitFor("row re-checked") { texts(rowOf(list, "远方")).last() == "已打招呼" }
        } finally {
            // Removed so later tests never list this user.
            synchronized(BackendStandIn.lock) { StandInData.users.remove(far.id) }
        }
    }

    @Test
    fun agesShownCountABirthdayStillToComeThisYear() {
        // 10001 and 10002 turn 30 tomorrow, so each list shows 29.
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DATE, 1) }.time
        val users = listOf(10001, 10002).map { BackendStandIn.userById(it)!! }
        val saved = users.map { it.birthday }
        // The objects from userById are changed in place and are restored in the finally block
        // below.
        users.forEach { it.birthday = birthday }
        try {
            val act = main(10002)
            val recommend = inTab(act, RecyclerView::class.java)
            waitFor("recommend rows") { recommend.childCount > 0 }
            assertTrue(texts(rowOf(recommend, name(10001))).contains("29岁"))
            tab(act, "动态")
            val moments = inTab(act, RecyclerView::class.java)
            waitFor("moments") { moments.childCount > 0 }
            assertTrue(texts(moments.getChildAt(0)).any { it.startsWith("29岁·") })
            // A second activity signed in as 10001, so 10002 appears in 10001's 附近 list.
            val other = main(10001)
            tab(other, "附近")
            val nearby = inTab(other, ListView::class.java)
            waitFor("nearby rows") { nearby.childCount > 0 }
            assertTrue(texts(rowOf(nearby, name(10002))).any { it.startsWith("29岁·") })
        } finally {
            users.zip(saved).forEach { (user, day) -> user.birthday = day }
        }
    }

    @Test
    fun leavingBeforeTheListsAnswerShowsNothing() {
        // Signed in before SERVER_URL is pointed at the silent socket.
        signIn(10002)
        val saved = Config.SERVER_URL
        // A server that takes the requests and answers none until it closes
        val silent = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        Config.SERVER_URL = "http://127.0.0.1:${silent.localPort}/"
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            tab(controller.get(), "附近")
            // The screen is destroyed while its requests are still waiting.
            controller.pause().stop().destroy()
            ShadowToast.reset()
            // Closing the socket makes the waiting requests fail, after the screen is gone.
            silent.close()
            // Two seconds for those failures to be delivered to the main looper.
            settle(2000)
            // A request failing after the screen is destroyed shows no toast.
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            // Closing again is harmless if the socket is already closed; this also covers an early
            // failure.
            silent.close()
            Config.SERVER_URL = saved
        }
    }

    @Test
    fun nearbyShowsViewersCityAndPagesUpToSix() {
        val from = BackendStandIn.requests.size
        val act = main(10001)
        tab(act, "附近")
        val list = inTab(act, ListView::class.java)
        waitFor("nearby list") { list.adapter.count > 0 }
        // Viewer 10001 asks for gender=F, once, for page 0.
        assertEquals(1, requests(from, "GET /android/Nearby?gender=F&page=0").size)
        // Even ids 10002 to 10012, six users in server order.
        val men = (10002..10012 step 2).map { name(it) }
        val listed = { (0 until list.adapter.count).map { (list.adapter.getItem(it) as User).name } }
        assertEquals(men.take(BackendStandIn.PAGE_SIZE), listed())

        // Page 1 brings the rest, each once; pages 2 to 6 are empty
        pull(act, SwipyRefreshLayoutDirection.BOTTOM)
        waitFor("page 1") { list.adapter.count > BackendStandIn.PAGE_SIZE }
        assertEquals(men, listed())
        (0 until list.adapter.count).forEach { assertEquals(AppUtils.mine!!.residence!!, (list.adapter.getItem(it) as User).residence) }
        (2..6).forEach { page ->
            ShadowToast.reset()
            pull(act, SwipyRefreshLayoutDirection.BOTTOM)
            waitFor("page $page") { ShadowToast.getTextOfLatestToast() == "没有更多了" }
            assertEquals(1, requests(from, "GET /android/Nearby?gender=F&page=$page").size)
        }
        assertEquals(men, listed())
        ShadowToast.reset()
        // One more bottom pull still shows the toast, but the total stays 7 requests (pages 0 to
        // 6), so no page past 6 is requested.
        pull(act, SwipyRefreshLayoutDirection.BOTTOM)
        waitFor("no more") { ShadowToast.getTextOfLatestToast() == "没有更多了" }
        assertEquals(7, requests(from, "GET /android/Nearby").size)
    }

    @Test
    fun sayHiOnARowStoresTheGreetingAndTurnsTheButton() {
        val act = main(10004)
        tab(act, "附近")
        val list = inTab(act, ListView::class.java)
        waitFor("nearby rows") { list.childCount > 0 }
        val button = helloButton(rowOf(list, name(10001)))
        assertEquals(R.mipmap.btn_hi_enable, resId(button))

        // Two clicks on the same button.
        button.performClick()
        button.performClick()
        assertEquals(R.mipmap.btn_hi_disable, resId(button))
        assertEquals("已打招呼", texts(rowOf(list, name(10001))).last())
        // The second click adds nothing: one greeting in the chat with 10001.
        assertEquals(listOf(ChatUtils.GREETING), greeted(10001))
        // The single message is stored as sent by the viewer, 10004.
        assertEquals(10004, DatabaseUtils.getChatLog(DatabaseUtils.findChatId(10001)!!, 0).single().userId)
        // Users not greeted get no chat.
        assertEquals(emptyList<String>(), greeted(10003))
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    fun momentsPageByStartAndOpenProfileAndPhotos() {
        val from = BackendStandIn.requests.size
        val act = main(10002)
        tab(act, "动态")
        val list = inTab(act, RecyclerView::class.java)
        waitFor("moments") { list.childCount > 0 }
        // Exactly one moments request, from start 0 with count 10.
        assertEquals(listOf("GET /api/moments?gender=M&start=0&count=10"), requests(from, "GET /api/moments"))
        assertEquals(10, list.adapter!!.itemCount)
        assertTrue(texts(list.getChildAt(0)).containsAll(listOf(name(10001), "今天天气真好，出去走走。")))

        pull(act, SwipyRefreshLayoutDirection.BOTTOM)
        // The bottom pull asks from start=10, the count already held, and the list grows to 12.
        waitFor("next page") { list.adapter!!.itemCount == 12 }
        assertEquals("GET /api/moments?gender=M&start=10&count=10", requests(from, "GET /api/moments").last())

        // A row spans the list and shows its 我想要 tag as the profile names it; avatar and photo take a finger's tap.
        val row = list.getChildAt(0) as MomentAdapter2.ItemView
        // The row must be as wide as the list; the fixed screen size keeps this width stable.
        assertEquals(list.width, row.width)
        // The 我想要 text is Relationship.getInfoName of the poster's relationship, taken with
        // Gender.FEMALE.
        assertTrue(texts(row).contains(Relationship.getInfoName(BackendStandIn.userById(10001)!!.relationship, Gender.FEMALE)))
        tap(row.avatarView)
        val profile = shadowOf(act).nextStartedActivity
        assertEquals(PersonalActivity::class.java.name, profile.component!!.className)
        // The profile gets the whole User as the serializable "user_info" extra, not just an id.
        assertEquals(10001, (profile.getSerializableExtra("user_info") as User).id)
        tap(row.imageView)
        val photos = shadowOf(act).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photos.component!!.className)
        // A moment with one photo passes a one-element "photo_uri" array.
        assertEquals(1, photos.getStringArrayExtra("photo_uri")!!.size)

        // A moment with no photo, posted since and pulled in from the top, takes a row that showed one: no photo to open.
        val post = StandInMoment(BackendStandIn.userById(10001)!!, emptyList(), "只有文字", Date())
        // Added under BackendStandIn.lock and removed in finally.
        synchronized(BackendStandIn.lock) { StandInData.moments.add(0, post) }
        try {
            pull(act, SwipyRefreshLayoutDirection.TOP)
            waitFor("text-only moment") { texts(list.getChildAt(0)).contains("只有文字") }
            while (shadowOf(act).nextStartedActivity != null) Unit  // the permission request made on opening
            // Tapping the image area of the text-only row must start nothing.
            tap((list.getChildAt(0) as MomentAdapter2.ItemView).imageView)
            assertNull(shadowOf(act).nextStartedActivity)
        } finally {
            synchronized(BackendStandIn.lock) { StandInData.moments.remove(post) }
        }
    }

    @Test
    fun datesListTheSevenEntries() {
        val act = main(10002)
        tab(act, "约会")
        val list = inTab(act, ListView::class.java)
        // Seven entries, each text being its number written four times (1 gives "1111"). The
        // adapter already holds them before any row is laid out.
        assertEquals((1..7).map { "$it$it$it$it" }, (0 until list.adapter.count).map { (list.adapter.getItem(it) as DateInfoBean).text })
        waitFor("date rows") { list.childCount > 0 }
        // The first row shows the viewer's name, then "1111".
        assertEquals(listOf(name(10002), "1111"), texts(list.getChildAt(0)))
    }

    @Test
    fun conversationsListChatsOpenThemAndSilenceNotices() {
        // Signed in first, so AppUtils.token is set for the greetings below; 10001 is greeted
        // before 10003.
        signIn(10010)
        listOf(10001, 10003).forEach { ChatUtils.sayHi(Http.dateService.getUser(AppUtils.token!!, it).execute().body()!!) }
        val controller = start(10010)
        val act = controller.get()
        tab(act, "消息")
        val list = inTab(act, ListView::class.java)
        // The latest chat comes first: 10003 above 10001.
        waitFor("chat rows") { rows(list).map { texts(it).first() } == listOf(name(10003), name(10001)) }
        // While the 消息 tab is shown, notices are off.
        assertFalse(ChatUtils.shouldNotice)
        // The row shows the name, then the last message.
        assertEquals(listOf(name(10003), ChatUtils.GREETING), texts(list.getChildAt(0)).take(2))

        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        val chat = shadowOf(act).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat screen gets the chat's id as "chat_id".
        assertEquals(DatabaseUtils.findChatId(10003), chat.getIntExtra("chat_id", -1))

        tab(act, "推荐")
        // Leaving 消息 turns notices back on, and a pause and resume keeps them on.
        assertTrue(ChatUtils.shouldNotice)
        controller.pause().resume()
        assertTrue(ChatUtils.shouldNotice)
        val recommend = inTab(act, RecyclerView::class.java)
        waitFor("recommend rows") { recommend.childCount > 0 }
        helloButton(rowOf(recommend, name(10005))).performClick()
        tab(act, "消息")
        // A greeting made on another tab puts that chat at the top of 消息.
        waitFor("new chat listed") { rows(list).map { texts(it).first() } == listOf(name(10005), name(10003), name(10001)) }
    }

    @Test
    fun sayHiToAllIsThreeADayForNonVip() {
        val act = main(10006)
        tab(act, "附近")
        val fragment = shown(act) as NearbyFragment
        val list = inTab(act, ListView::class.java)
        waitFor("nearby list") { list.adapter.count > 0 }
        val users = (0 until list.adapter.count).map { (list.adapter.getItem(it) as User).id }
        // The one image in the fragment drawn from btn_hi_all.
        val hiAll = views(fragment.view!!, ImageView::class.java).single { resId(it) == R.mipmap.btn_hi_all }

        // Non-VIP with three uses already counted: refused with a toast, the count stays 3, and no
        // chat is made.
        AppUtils.mine!!.vipState = 0
        PreferenceUtils.hiAllTimes = 3
        hiAll.performClick()
        assertEquals("非VIP用户一天最多使用三次", ShadowToast.getTextOfLatestToast())
        assertEquals(3, PreferenceUtils.hiAllTimes)
        users.forEach { assertNull(DatabaseUtils.findChatId(it)) }

        ShadowToast.reset()
        // A VIP with the count at 3 is not refused; the count still rises to 4, and each listed
        // user gets exactly one greeting.
        AppUtils.mine!!.vipState = 1
        hiAll.performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(4, PreferenceUtils.hiAllTimes)
        users.forEach { assertEquals(listOf(ChatUtils.GREETING), greeted(it)) }

        AppUtils.mine!!.vipState = 0
        // Non-VIP at 2 may use it once more, which brings the count to 3.
        PreferenceUtils.hiAllTimes = 2
        hiAll.performClick()
        assertEquals(3, PreferenceUtils.hiAllTimes)
        // A count kept from an earlier day no longer counts.
        AppUtils.context.getSharedPreferences("settings", 0).edit().putString("hi_all_day", "2000-01-01").commit()
        hiAll.performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        // The count restarts from this use: 1, and no refusal.
        assertEquals(1, PreferenceUtils.hiAllTimes)
    }

    @Test
    fun sayHiStateSurvivesReloadAndTabSwitch() {
        val act = main(10008)
        // Kept so the final check can prove that the tab switch returned the same fragment.
        val recommend = shown(act) as RecommendFragment
        val list = inTab(act, RecyclerView::class.java)
        waitFor("recommend rows") { list.childCount > 0 }
        helloButton(rowOf(list, name(10001))).performClick()

        val before = (list.adapter as RecommendAdapter).userList.first()
        pull(act, SwipyRefreshLayoutDirection.TOP)
        // The reload has finished once the first user is a new object.
        waitFor("reloaded") { (list.adapter as RecommendAdapter).userList.first() !== before }
        // The greeting survives the reload; 10003 was not greeted.
        assertEquals("已打招呼", texts(rowOf(list, name(10001))).last())
        assertEquals("打招呼", texts(rowOf(list, name(10003))).last())

        tab(act, "附近")
        val nearby = inTab(act, ListView::class.java)
        waitFor("nearby rows") { nearby.childCount > 0 }
        // A greeting made on 推荐 shows on 附近.
        assertEquals("已打招呼", texts(rowOf(nearby, name(10001))).last())
        helloButton(rowOf(nearby, name(10003))).performClick()
        tab(act, "推荐")
        assertSame(recommend, shown(act))
        // A greeting made on 附近 shows on 推荐 when returning to that tab.
        waitFor("greeting from 附近 shown") { texts(rowOf(list, name(10003))).last() == "已打招呼" }
    }
}
