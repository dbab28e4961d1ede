package ixsano.sshtcompany.com.cn

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
    AppUtils.setMine(Http.dateService.getMine(AppUtils.token!!).execute().body())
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

/**
 * A finger's tap at the centre of [view] as laid out on screen: down and up go to its window's root, so the
 * view that a finger reaches there gets them (a view of no size, or off the window, fails the test).
 */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idle()
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val root = view.rootView
    assertTrue("$view is not where a finger can reach it: ${view.width}x${view.height} at ($x, $y) in ${root.width}x${root.height}",
            view.isShown && view.width > 0 && view.height > 0 && x < root.width && y < root.height)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        root.dispatchTouchEvent(event)
        event.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}
