/*
 * Tests app start-up, the landing screen, WeChat and account login, registration with its
 * follow-on info step, and the agreement screen under Robolectric. Each test starts signed out:
 * the token and current user are cleared and the backend's request count is recorded, so
 * newRequests returns only what that test sent, in order. Screens are driven through tap, which
 * clicks the nearest clickable ancestor of a label. Form fields are found with viewsOf, which does
 * not count the text box inside a NumberPicker.
 */
package ixsano.sshtcompany.com.cn

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import backend.BackendStandIn
import com.facebook.drawee.backends.pipeline.Fresco
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.fresco.FrescoImageLoader
import com.imnjh.imagepicker.SImagePicker
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.xm.lovemiyue.wxapi.WXEntryActivity
import ixsano.sshtcompany.com.cn.activity.AgreementActivity
import ixsano.sshtcompany.com.cn.activity.EnterActivity
import ixsano.sshtcompany.com.cn.activity.LoginActivity
import ixsano.sshtcompany.com.cn.activity.MainActivity
import ixsano.sshtcompany.com.cn.activity.RegisterActivity
import ixsano.sshtcompany.com.cn.activity.ThirdPartyLoginActivity
import ixsano.sshtcompany.com.cn.imagepicker.PickerImageLoader
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

/** App start, WeChat and account login, register with 完善资料, the user agreement. */
@RunWith(AppTestRunner::class)
class StartAndLoginTest {

    /**
     * Index into BackendStandIn.requests where the current test's requests begin.
     */
    private var requestsBefore = 0

    @Before
    fun signedOut() {
        AppUtils.token = null
        AppUtils.mine = null
        requestsBefore = BackendStandIn.requests.size
    }

    /**
     * Copies the list before dropping the earlier part, so the result is a fixed snapshot.
     */
    private fun newRequests() = BackendStandIn.requests.toList().drop(requestsBefore)

    /** Taps [text] as a finger would: the nearest clickable view holding it gets the click. */
    private fun tap(root: View, text: String) {
        val view = viewWithText(root, text) ?: throw AssertionError("no '$text' shown")
        // Walks up from the label through its parents, and the first clickable one gets the click,
        // which may be the label itself. If none is clickable, first throws.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /** Views of [type] under [view] in layout order, not looking inside pickers. */
    private fun <T : View> viewsOf(view: View, type: Class<T>): List<T> = when {
        // A match is returned without searching inside it.
        type.isInstance(view) -> listOf(type.cast(view))
        // NumberPicker is not searched because its own children include an EditText, which would
        // otherwise count as a form field. A picker still matches itself when NumberPicker is
        // asked for.
        view is ViewGroup && view !is NumberPicker -> (0 until view.childCount).flatMap { viewsOf(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Takes the next intent off the shadow's queue, so each started activity is reported once;
     * returns null when nothing was started.
     */
    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Idles the main looper after setup so work the screen posted during creation has run before
     * the test acts.
     */
    private fun registerScreen(): RegisterActivity =
            Robolectric.buildActivity(RegisterActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun loginScreen(id: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The first two EditTexts in layout order are the account and password fields; fewer than
        // two fails the destructuring.
        val (idView, passwordView) = viewsOf(screen.window.decorView, EditText::class.java)
        idView.setText(id)
        passwordView.setText(password)
        // The label is matched with its inner spaces, as the button shows it.
        tap(screen.window.decorView, "登    录")
        return screen
    }

    @Test
    fun appStartSetsUpLibrariesAndLandingOpensLoginAndRegister() {
        // Start-up must make IMApplication the app context and hand it to the image, download and
        // picker libraries, along with the app's image loaders.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is IMApplication)
        assertSame(app, AppUtils.context)
        assertTrue(Fresco.hasBeenInitialized())
        assertTrue(BigImageViewer.imageLoader() is FrescoImageLoader)
        assertSame(app, FileDownloadHelper.getAppContext())
        assertSame(app, SImagePicker.pickerConfig.appContext)
        assertTrue(SImagePicker.pickerConfig.imageLoader is PickerImageLoader)

        val enter = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        // 登录 on the landing screen goes to the third-party login screen, not straight to the
        // account form.
        tap(enter.window.decorView, "登录")
        assertEquals(ThirdPartyLoginActivity::class.java.name, started(enter))
        tap(enter.window.decorView, "立即注册")
        assertEquals(RegisterActivity::class.java.name, started(enter))
    }

    @Test
    fun thirdPartyLoginWithoutWeChatThenAccountEntryAndWeChatAnswer() {
        val screen = Robolectric.buildActivity(ThirdPartyLoginActivity::class.java).setup().get()
        tap(screen.window.decorView, "微信登录")
        // Runs posted main-thread work so the toast is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未安装微信", latestToast())
        assertNull(started(screen))
        assertEquals(emptyList<String>(), newRequests())
        tap(screen.window.decorView, "账号登录")
        assertEquals(LoginActivity::class.java.name, started(screen))

        // WeChat's answer, as the SDK hands it to the entry activity.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; code = "t1-wx-code" })
        // Peeking leaves the intent queued, so started below still reads it.
        waitFor("MainActivity after WeChat sign-in") { shadowOf(entry).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, started(entry))
        assertEquals(listOf("POST /android/OtherLogin", "GET /android/Me"), newRequests())
        assertTrue(AppUtils.token!!.startsWith("Bearer "))
        assertNotNull(BackendStandIn.userById(AppUtils.mine!!.id!!))
    }

    @Test
    fun accountLoginSignsInAndOpensMain() {
        val screen = loginScreen("10003", "pw10003")
        waitFor("MainActivity after login") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, started(screen))
        // Password login goes through POST /oauth/token, then GET /android/Me.
        assertEquals(listOf("POST /oauth/token", "GET /android/Me"), newRequests())
        assertEquals(10003, AppUtils.mine?.id)
        assertEquals("晴天", AppUtils.mine?.name)
        assertEquals(listOf<Any>(0, 200, 0L), listOf(Config.VIP_STATE, Config.COINS, Config.VIP_TIME))  // the user's, not the preferences'
        assertTrue(AppUtils.token!!.startsWith("Bearer "))
        // The progress dialog must be closed once login finishes, and the login screen finishes
        // behind MainActivity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun registerThenCompleteInfoOpensMain() {
        val enter = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        tap(enter.window.decorView, "立即注册")
        // Builds the register screen from the intent the landing screen actually sent.
        val screen = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(enter).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = screen.window.decorView
        viewsOf(root, EditText::class.java).single().setText("t1_reg")
        // The last ImageView in layout order selects female, and the single NumberPicker sets age
        // 30.
        viewsOf(root, ImageView::class.java).last().performClick()   // the female image
        viewsOf(root, NumberPicker::class.java).single().value = 30
        tap(root, "下一步")
        // 下一步 registers, loads the user and switches this same window to the info step, so the
        // wait looks for that step's title and 完成 under the same root.
        waitFor("完善资料") { viewWithText(root, "完善资料") != null && viewWithText(root, "完成") != null }
        assertEquals(listOf("POST /android/Register", "GET /android/Me"), newRequests())
        val mine = AppUtils.mine!!
        assertEquals("t1_reg", mine.name)
        assertEquals('F', mine.gender)
        // The picked age 30 is stored as a birthday, which AppUtils.getAge reads back as 30.
        assertEquals(30, AppUtils.getAge(mine.birthday))
        assertEquals("t1_reg", BackendStandIn.userById(mine.id!!)?.name)

        // 完成 opens MainActivity, finishes registration and stores the user's height under m_height
        // in zamy.
        tap(root, "完成")
        assertEquals(MainActivity::class.java.name, started(screen))
        assertTrue(screen.isFinishing)
        val prefs = screen.getSharedPreferences("zamy", Context.MODE_PRIVATE)
        assertEquals(mine.height, prefs.getInt("m_height", -1))
    }

    @Test
    fun agreementLinkShowsTheAgreement() {
        val screen = registerScreen()
        // The link text includes its book-title brackets.
        tap(screen.window.decorView, "《用户协议》")
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, intent?.component?.className)
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
        val shown = texts(agreement.window.decorView)
        assertTrue(shown.contains("用户协议"))
        // The body must hold the whole agreement in one text, from section 一 through 七, including
        // the paid-services terms.
        assertTrue(shown.any { it.startsWith("一、总则") && it.contains("付费服务") && it.contains("七、其他") })
    }

    @Test
    fun loginRejectsEmptyFieldsAndWrongPassword() {
        // Empty fields are refused on the screen with a toast and send nothing.
        val noId = loginScreen("", "pw10003")
        assertEquals("账号不能为空", latestToast())
        val noPassword = loginScreen("10003", "")
        assertEquals("密码不能为空", latestToast())
        assertEquals(emptyList<String>(), newRequests())

        val wrong = loginScreen("10003", "not-the-password")
        // A wrong password reaches the backend and is answered with a toast; the progress dialog
        // closes and nobody is signed in.
        waitFor("wrong-password toast") { latestToast() == "账号或密码错误" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        for (screen in listOf(noId, noPassword, wrong)) assertNull(started(screen))
        assertNull(AppUtils.mine)
    }

    @Test
    fun loginWithoutNetworkToastsAndClosesDialog() {
        val saved = Config.SERVER_URL
        // Binds a loopback socket on a free port and closes it at once, leaving a port with no
        // listener, so connecting to it is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // Config.SERVER_URL is global, so finally restores it for later tests even when this test
        // fails.
        Config.SERVER_URL = "http://127.0.0.1:$closedPort/"
        try {
            val screen = loginScreen("10003", "pw10003")
            waitFor("network toast") { latestToast() == "网络异常" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertNull(started(screen))
            assertNull(AppUtils.mine)
        } finally {
            Config.SERVER_URL = saved
        }
    }

    @Test
    fun registerNicknameFilterAndEmptyName() {
        val root = registerScreen().window.decorView
        val name = viewsOf(root, EditText::class.java).single()
        // The hyphens and the space are dropped as typed, leaving abc_1, with a toast naming the
        // allowed characters.
        name.setText("a--b c_1")
        assertEquals("abc_1", name.text.toString())
        assertEquals("昵称仅能由字符,数字和下划线组成", latestToast())
        // Twelve characters are cut to the first ten.
        name.setText("abcdefghijkl")
        assertEquals("abcdefghij", name.text.toString())
        assertEquals("昵称不能超过10个字符", latestToast())

        // An empty name is refused on 下一步; idling runs any posted work, so a late request would
        // still show up in newRequests.
        name.setText("")
        tap(root, "下一步")
        assertEquals("昵称不能为空", latestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), newRequests())
    }
}
