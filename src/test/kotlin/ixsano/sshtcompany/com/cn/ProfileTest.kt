/*
 * Tests the profile, photo viewer, album, video, settings and personal-info screens under
 * Robolectric. Each test builds an activity with setup(), acts on its view tree, then checks three
 * things: what is shown, what BackendStandIn recorded, and what went into preferences. Views are
 * found by walking the window's decor view with descendants and all. A settings row is the parent
 * of its label. Dialogs are read as the newest one ShadowAlertDialog tracks, so each dialog must
 * be handled before the next is opened. Toasts are reset before an action whose answer is awaited,
 * so an older toast cannot end the wait.
 */
package ixsano.sshtcompany.com.cn

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.InputType
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.VideoView
import backend.BackendStandIn
import com.github.piasy.biv.view.BigImageView
import com.imnjh.imagepicker.activity.PhotoPickerActivity
import ixsano.sshtcompany.com.cn.activity.AboutActivity
import ixsano.sshtcompany.com.cn.activity.GalleryActivity
import ixsano.sshtcompany.com.cn.activity.LoginActivity
import ixsano.sshtcompany.com.cn.activity.MineInfoActivity
import ixsano.sshtcompany.com.cn.activity.PersonalActivity
import ixsano.sshtcompany.com.cn.activity.PersonalDetailActivity
import ixsano.sshtcompany.com.cn.activity.PhotoActivity
import ixsano.sshtcompany.com.cn.activity.SetupActivity
import ixsano.sshtcompany.com.cn.activity.VideoActivity
import ixsano.sshtcompany.com.cn.bean.User
import ixsano.sshtcompany.com.cn.enums.Gender
import ixsano.sshtcompany.com.cn.enums.MaritalStatus
import ixsano.sshtcompany.com.cn.enums.Purpose
import ixsano.sshtcompany.com.cn.enums.Salary
import ixsano.sshtcompany.com.cn.enums.SexAttitude
import ixsano.sshtcompany.com.cn.utils.AppUtils
import ixsano.sshtcompany.com.cn.utils.ChatUtils
import ixsano.sshtcompany.com.cn.utils.DatabaseUtils
import ixsano.sshtcompany.com.cn.utils.FileUtils
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

/** A user's profile, photos, album, video, settings, my info and my details. */
@RunWith(AppTestRunner::class)
class ProfileTest {

    /**
     * The window's decor view, so searches also reach the title bar and other views outside the
     * content layout.
     */
    private fun root(a: Activity): View = a.window.decorView

    /**
     * Pre-order walk: the view itself first, then each child's subtree in child order. A group
     * holding A and B gives group, A's subtree, B's subtree; a non-group gives only itself.
     */
    private fun descendants(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    /**
     * Keeps only the views of type T from that walk, in the same order, so single() fails when a
     * screen has none or several.
     */
    private inline fun <reified T : View> all(view: View): List<T> = descendants(view).filterIsInstance<T>()

    /** The clickable row holding the label [text]. */
    private fun row(a: Activity, text: String): View = viewWithText(root(a), text)!!.parent as View

    /**
     * Returns the newest alert dialog, so a test must open its dialog just before calling this or
     * it gets an older one.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * Clicks OK and then waits until the dialog is no longer showing, so the next step sees the
     * screen after the choice was applied.
     */
    private fun ok(d: AlertDialog) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("dialog closed") { !d.isShowing }
    }

    /**
     * Writes an 8×8 PNG of one solid colour into the app's cache dir under name, overwriting any
     * earlier file of that name. Different colours give different bytes, which the album test
     * relies on when matching the picked file.
     */
    private fun png(name: String, color: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The input type a keyboard is handed for [field]. */
    private fun keyboardType(field: EditText): Int = EditorInfo().also { field.onCreateInputConnection(it) }.inputType

    /**
     * The app's zamy preferences file, where the info screens keep m_-prefixed values such as
     * m_education and m_salary.
     */
    private fun zamy() = RuntimeEnvironment.getApplication().getSharedPreferences("zamy", Context.MODE_PRIVATE)

    /**
     * Opening a profile by id must fetch that user exactly once and show name and city. 打招呼 then
     * becomes a disabled 已打招呼, and a chat with 10001 appears in the chat list.
     */
    @Test
    fun profileShowsUserAndSaysHi() {
        signIn(10002)
        // Baseline: only requests after this index are counted, so fetches from signIn or earlier
        // tests are ignored.
        val sent = BackendStandIn.requests.size
        // Counts fetches of user 10001 since the baseline, read from a copy of the list; this is 1
        // after the first open and 2 after the second.
        fun asked() = ArrayList(BackendStandIn.requests).drop(sent).count { it == "GET /android/Users?id=10001" }
        val screen = Robolectric.buildActivity(PersonalActivity::class.java,
                Intent().putExtra("user_id", 10001)).setup().get()
        waitFor("profile of 10001") { "小雨" in texts(root(screen)) }
        assertEquals(1, asked())
        assertTrue("深圳" in texts(root(screen)))

        viewWithText(root(screen), "打招呼")!!.performClick()
        // The button now reads 已打招呼 and is disabled, so a second hello cannot be sent.
        assertTrue(viewWithText(root(screen), "已打招呼")!!.let { !it.isEnabled })
        // Reloads the chat list so the chat created by the hello can be found in it.
        DatabaseUtils.refreshChatList()
        assertTrue(ChatUtils.chatList.any { it.user.id == 10001 })

        // As the moments screens open it: the whole user; the chat made above is found again.
        val again = Robolectric.buildActivity(PersonalActivity::class.java,
                Intent().putExtra("user_info", User(10001, "小雨"))).setup().get()
        // Even when handed a whole User, the screen fetches that user again, which makes the count
        // 2.
        waitFor("profile again") { asked() == 2 }
        waitFor("hello state") { "已打招呼" in texts(root(again)) }
        // User 10003 got no hello, so its profile still offers 打招呼.
        val other = Robolectric.buildActivity(PersonalActivity::class.java,
                Intent().putExtra("user_info", User(10003, "晴天"))).setup().get()
        waitFor("profile of 10003") { "北京" in texts(root(other)) }
        assertTrue("打招呼" in texts(root(other)))
    }

    @Test
    fun photoViewerPagesCountsAndClosesOnTap() {
        val photos = arrayOf(png("a.png", 0xFFFF0000.toInt()), png("b.png", 0xFF00FF00.toInt()), png("c.png", 0xFF0000FF.toInt()))
        val screen = Robolectric.buildActivity(PhotoActivity::class.java,
                Intent().putExtra("photo_uri", photos.map { "file://" + it.path }.toTypedArray())).setup().get()
        val pager = all<ViewPager>(root(screen)).single()
        assertEquals(3, pager.adapter!!.count)
        assertTrue("1/3" in texts(root(screen)))
        // Index 2 is the third page, so the counter reads 3/3.
        pager.currentItem = 2
        assertTrue("3/3" in texts(root(screen)))

        // The tappable view inside the page exists only once the image is shown. The test
        // therefore waits for a child with a click listener other than the BigImageView itself,
        // and tapping it must finish the viewer.
        val page = all<BigImageView>(pager).first()
        waitFor("photo shown") { all<View>(page).any { it !== page && it.hasOnClickListeners() } }
        all<View>(page).first { it !== page && it.hasOnClickListeners() }.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun albumShowsGalleryFilesAndAddsPickedPhoto() {
        // Seeds the gallery dir with one file named old, so the grid starts with exactly one item.
        png("old.png", 0xFF123456.toInt()).copyTo(File(FileUtils.getGalleryDir(), "old"), true)
        val screen = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        val grid = all<RecyclerView>(root(screen)).single()
        assertEquals(1, grid.adapter!!.itemCount)

        viewWithText(root(screen), "添加")!!.performClick()
        // 添加 must start PhotoPickerActivity for a result. The picked path is fed back through
        // receiveResult under EXTRA_RESULT_SELECTION, as the picker would return it.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, started.intent.component!!.className)
        val picked = png("picked.png", 0xFF654321.toInt())
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(
                PhotoPickerActivity.EXTRA_RESULT_SELECTION, arrayListOf(picked.path)))

        // The picked image must be copied byte for byte into the gallery dir beside old, and the
        // grid's count must reach 2 without reopening the screen.
        val files = FileUtils.getGalleryDir().listFiles()!!
        assertEquals(2, files.size)
        assertTrue(files.any { it.readBytes().contentEquals(picked.readBytes()) })
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun videoPlaysAndClosesAtTheEnd() {
        val url = Config.SERVER_URL + "videos/1.mp4"
        val screen = Robolectric.buildActivity(VideoActivity::class.java, Intent().putExtra("video_url", url)).setup().get()
        // The shadow records the URI handed to the VideoView and the last playback call; START
        // means playback was started.
        val video = shadowOf(all<VideoView>(root(screen)).single())
        assertEquals(url, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // Calling the completion listener by hand marks the end of the clip, which must close the
        // screen.
        video.onCompletionListener.onCompletion(null)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun settingsShowIdFormsProgressAndAbout() {
        signIn(10002)
        val screen = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // Settings show the id of the signed-in account.
        assertTrue("ID: 10002" in texts(root(screen)))
        // The title bar starts below the status bar the window draws under.
        val bar = IntArray(2).also { (viewWithText(root(screen), "设置")!!.parent as View).getLocationInWindow(it) }
        // Requiring a positive height first keeps the next check from passing as 0 equals 0.
        assertTrue(AppUtils.statusBarHeight > 0)
        assertEquals(AppUtils.statusBarHeight, bar[1])

        // 检查更新 shows a progress dialog, which must be closed by the time the up-to-date toast
        // appears.
        row(screen, "检查更新").performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        waitFor("检查更新") { !progress.isShowing && ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }

        row(screen, "关于").performClick()
        // 关于 must start AboutActivity, which is then built separately to read its version line.
        assertEquals(AboutActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue("版本号: v2.0" in texts(root(about)))
    }

    /** 修改密码 on the settings screen of [id], filled with [fields] and sent with OK; the toast that follows. */
    private fun changePassword(id: Int, vararg fields: String): String? {
        // Signs in again on each call, so the form acts for id.
        signIn(id)
        val screen = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // Clearing toasts first means the wait below ends only on the answer to this submission.
        ShadowToast.reset()
        tap(row(screen, "修改密码"))
        val form = dialog()
        // Every box must ask for a hidden password keyboard: TYPE_CLASS_TEXT or
        // TYPE_TEXT_VARIATION_PASSWORD, that is 0x01 or 0x80 = 0x81.
        all<EditText>(form.window!!.decorView).forEach {
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, keyboardType(it))
        }
        // Fields fill the boxes in layout order: current, new, then confirmation. zip stops at the
        // shorter list, so boxes beyond the given fields stay empty.
        all<EditText>(form.window!!.decorView).zip(fields).forEach { (field, text) -> field.setText(text) }
        tap(form.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor("answer to 修改密码") { ShadowToast.getTextOfLatestToast() != null }
        // Returns the latest toast, success or refusal alike, for the caller to compare.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun passwordChangeTakesEffectAtLogin() {
        // 10011: a user no other test signs in as, so its new password disturbs none.
        assertEquals("密码修改成功", changePassword(10011, "pw10011", "new10011", "new10011"))
        // Pairs each password with whether login must accept it: the new one is accepted and the
        // old one refused.
        for ((password, accepted) in listOf("new10011" to true, "pw10011" to false)) {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            all<EditText>(root(login)).zip(listOf("10011", password)).forEach { (field, text) -> field.setText(text) }
            // Reset so the wait below sees only this attempt's toast.
            ShadowToast.reset()
            tap(viewWithText(root(login), "登    录")!!)
            // Success shows as the login screen finishing, failure as a toast; either ends the
            // wait, and the asserts then require the expected one.
            waitFor("login with $password") { login.isFinishing || ShadowToast.getTextOfLatestToast() != null }
            assertEquals(accepted, login.isFinishing)
            if (!accepted) assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun passwordFormRefusesEmptyMismatchAndWrongCurrent() {
        // Baseline for checking that refusals made on the screen send no password request.
        val sent = BackendStandIn.requests.size
        assertEquals("密码不能为空", changePassword(10012, "pw10012", "", ""))
        assertEquals("两次输入的新密码不一致", changePassword(10012, "pw10012", "a1", "b2"))
        // Empty and mismatched new passwords must be refused before any POST /android/Password
        // goes out.
        assertTrue(BackendStandIn.requests.drop(sent).none { it.startsWith("POST /android/Password") })
        // A wrong current password must be refused, and the stored password of 10012 stays
        // pw10012.
        assertEquals("原始密码错误", changePassword(10012, "wrong", "a1", "a1"))
        assertEquals("pw10012", BackendStandIn.userById(10012)!!.password)
    }

    @Test
    fun suggestionReachesBackendAndEmptySendsNothing() {
        signIn(10002)
        val screen = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // A single space must be refused as empty, while a real suggestion is acknowledged.
        for ((text, answer) in listOf(" " to "反馈内容不能为空", "希望多些同城活动" to "反馈已收到,谢谢")) {
            tap(row(screen, "意见反馈"))
            val form = dialog()
            val box = all<EditText>(form.window!!.decorView).single()
            // The box asks for a multi-line text keyboard.
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, keyboardType(box))
            box.setText(text)
            ShadowToast.reset()
            tap(form.getButton(AlertDialog.BUTTON_POSITIVE))
            waitFor("answer to 意见反馈") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(answer, ShadowToast.getTextOfLatestToast())
        }
        // Only the non-blank suggestion reaches the backend, paired with the sender's id.
        assertEquals(listOf(10002 to "希望多些同城活动"), BackendStandIn.suggestions.toList())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone on which the last row, 清除缓存, is on screen
    fun clearCacheEmptiesCacheDir() {
        // Puts a nested voice clip of 4096 bytes and a PNG in the cache dir, so clearing must
        // remove both files and subdirectories. The cache dir must end with no entries.
        val cache = RuntimeEnvironment.getApplication().cacheDir
        File(cache, "voice").mkdirs()
        File(cache, "voice/clip.amr").writeBytes(ByteArray(4096))
        png("photo.png", 0xFF336699.toInt())
        val screen = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        tap(row(screen, "清除缓存"))
        // Clearing runs behind a progress dialog, which must be closed when 缓存清理完毕 is shown.
        val progress = ShadowDialog.getLatestDialog()
        waitFor("清除缓存") { !progress.isShowing && ShadowToast.getTextOfLatestToast() == "缓存清理完毕" }
        assertEquals(emptyList<String>(), cache.list()!!.toList())
    }

    @Test
    fun reminderTogglesFollowNewMessage() {
        signIn(10002)
        // All three reminders start on, so turning them off can be observed.
        listOf(PreferenceUtils::putRemindNewMessage, PreferenceUtils::putRemindShake, PreferenceUtils::putRemindSound).forEach { it(true) }
        val screen = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // A row's third child is its on mark; VISIBLE means the setting is shown as on.
        fun mark(label: String) = (row(screen, label) as ViewGroup).getChildAt(2).visibility == View.VISIBLE

        // Turning 新消息提醒 off must also turn off shake and sound, both in storage and on screen.
        row(screen, "新消息提醒").performClick()
        assertEquals(listOf(false, false, false), listOf(PreferenceUtils.remindNewMessage, PreferenceUtils.remindShake, PreferenceUtils.remindSound))
        assertEquals(listOf(false, false, false), listOf(mark("新消息提醒"), mark("震动提醒"), mark("声音提醒")))
        // While new-message reminders are off, 震动提醒 cannot be turned on: it toasts 新消息提醒已关闭 and
        // stays off.
        row(screen, "震动提醒").performClick()
        assertEquals("新消息提醒已关闭", ShadowToast.getTextOfLatestToast())
        assertFalse(PreferenceUtils.remindShake || mark("震动提醒"))

        // Turning the main switch back on restores neither sub-setting. Only shake, tapped after
        // it, is on again, giving true, true, false.
        row(screen, "新消息提醒").performClick()
        row(screen, "震动提醒").performClick()
        assertEquals(listOf(true, true, false), listOf(PreferenceUtils.remindNewMessage, PreferenceUtils.remindShake, PreferenceUtils.remindSound))
        // A fresh screen reads the stored values and shows sound off and shake on.
        val reopened = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        assertEquals(View.GONE, (row(reopened, "声音提醒") as ViewGroup).getChildAt(2).visibility)
        assertEquals(View.VISIBLE, (row(reopened, "震动提醒") as ViewGroup).getChildAt(2).visibility)
    }

    @Test
    fun myInfoEditsEachFieldAndDoneKeepsThem() {
        signIn(10002)
        // Clears the zamy file so values stored by other tests affect neither loading nor the
        // checks below.
        zamy().edit().clear().commit()
        val screen = Robolectric.buildActivity(MineInfoActivity::class.java).setup().get()

        row(screen, "昵称").performClick()
        all<EditText>(dialog().window!!.decorView).single().setText("新名字")
        ok(dialog())
        row(screen, "学历").performClick()
        // Picker value 3 must show as 硕士 and be stored as education 3.
        all<NumberPicker>(dialog().window!!.decorView).single().value = 3
        ok(dialog())
        // Confirming 地区 without touching the picker still takes its shown choice, 北京.
        row(screen, "地区").performClick()
        ok(dialog())
        row(screen, "生日").performClick()
        // DatePicker months count from 0, so month 4 is May and the row reads 1990-05-06.
        all<DatePicker>(dialog().window!!.decorView).single().updateDate(1990, 4, 6)
        ok(dialog())
        assertTrue(listOf("新名字", "硕士", "北京", "1990-05-06").all { it in texts(root(screen)) })

        // 完成 closes the screen and copies the edits into AppUtils.mine and the zamy file,
        // including maritalStatus, which was never opened.
        viewWithText(root(screen), "完成")!!.performClick()
        assertTrue(screen.isFinishing)
        val mine = AppUtils.mine!!
        assertEquals("新名字", mine.name)
        assertEquals(3, mine.education)
        assertEquals(1, mine.maritalStatus) // the server's value, untouched by the pick
        assertEquals("北京", mine.residence) // was 广州
        assertEquals(3, zamy().getInt("m_education", -1))
        assertEquals("1990-05-06", zamy().getString("m_birthday", null))
        assertEquals(1, zamy().getInt("m_maritalStatus", -1))
    }

    @Test
    fun myInfoBackDropsEdits() {
        signIn(10002)
        zamy().edit().clear().commit()
        val screen = Robolectric.buildActivity(MineInfoActivity::class.java).setup().get()
        // Salary is picked as 4, then the screen is left through 返回.
        row(screen, "月薪").performClick()
        all<NumberPicker>(dialog().window!!.decorView).single().value = 4
        ok(dialog())
        viewWithText(root(screen), "返回")!!.performClick()
        assertTrue(screen.isFinishing)
        // Back discards the pick: the user keeps salary 1, and nothing is stored under m_salary.
        assertEquals(1, AppUtils.mine!!.salary)
        assertFalse(zamy().contains("m_salary"))
    }

    @Test
    fun doneKeepsUnpickedResidenceAndCupSizeAndLoadKeepsServerValues() {
        signIn(10003) // F: height 160, cup size 2, residence 北京, salary 2
        // A stored m_salary of 4 must override the server's 2 on load, while height, cup size and
        // residence keep the server's values.
        zamy().edit().clear().putInt("m_salary", 4).commit()
        val screen = Robolectric.buildActivity(MineInfoActivity::class.java).setup().get()
        val mine = AppUtils.mine!!
        assertEquals(listOf(4, 160, 2, "北京", "wx_10003"), listOf(mine.salary, mine.height, mine.cupSize, mine.residence, mine.wechat))
        // Salary 4 shows as 2万以上 and cup size 2 as C杯.
        assertTrue(listOf("2万以上", "160cm", "C杯", "北京").all { it in texts(root(screen)) })

        // Done without opening residence or cup size keeps their loaded values and still writes
        // them to the zamy file.
        viewWithText(root(screen), "完成")!!.performClick()
        assertEquals("北京", mine.residence)
        assertEquals(2, mine.cupSize)
        assertEquals("北京", zamy().getString("m_residence", null))
        assertEquals(2, zamy().getInt("m_cupSize", -1))
    }

    @Test
    fun myDetailsShowMine() {
        signIn(10002)
        val screen = Robolectric.buildActivity(PersonalDetailActivity::class.java).setup().get()
        val shown = texts(root(screen))
        // The failure message lists every shown text, so a failing run shows what was there
        // instead.
        assertTrue(shown.toString(), listOf("13800000001", "wx_10002", "110002", "阿杰", "1989-02-05", "171cm").all { it in shown })
        val mine = AppUtils.mine!!
        // Each row must hold exactly its label and the name the enum helpers give the user's
        // value. 我能提供 has no value and reads 未设置.
        mapOf("交友目的" to Purpose.getInfoName(mine.purpose), "年薪" to Salary.getInfoName(mine.salary),
                "情感状态" to MaritalStatus.getInfoName(mine.maritalStatus), "性爱态度" to SexAttitude.getInfoName(mine.sexAttitude, Gender.MALE),
                "我能提供" to "未设置").forEach { (label, value) -> assertEquals(listOf(label, value), texts(row(screen, label))) }
    }
}
