package ixsano.sshtcompany.com.cn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import ixsano.sshtcompany.com.cn.http.Http
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (network answers and worker threads arrive meanwhile). */
fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Signs in a seeded user of the stand-in as LoginActivity does: token, then android/Me. */
fun signIn(id: Int = 10002) {
    AppUtils.token = BackendStandIn.tokenFor(id)
    AppUtils.mine = Http.dateService.getMine(AppUtils.token!!).execute().body()
}

/** Every TextView text under [view], in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first view under [view] showing exactly [text]. */
fun viewWithText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWithText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}
