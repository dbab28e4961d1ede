/*
 * Builds the launcher activity under the app's test runner and checks that its window shows
 * exactly 登录 and 立即注册, in that order, printing them for the run log.
 */
package ixsano.sshtcompany.com.cn

import backend.BackendStandIn
import ixsano.sshtcompany.com.cn.activity.EnterActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The README's run: the application from the manifest, the launcher screen, and what it shows. */
@RunWith(AppTestRunner::class)
class RunAppTest {

    @Test
    fun launcherShowsLoginAndRegister() {
        val screen = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val texts = texts(screen.window.decorView)
        println("EnterActivity shows: $texts")
        assertEquals(listOf("登录", "立即注册"), texts)
    }

    companion object {
        @AfterClass @JvmStatic fun stopStandIn() = BackendStandIn.stop()
    }
}
