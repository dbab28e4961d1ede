// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.ViewManager
import android.widget.Toast
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast as contextToast

val Fragment.ctx: Context get() = activity
val Fragment.act: Activity get() = activity

inline fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> =
        AnkoContext.create(activity, this).apply(init)

fun Fragment.toast(message: CharSequence): Toast = activity.contextToast(message)

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    arguments = AnkoInternals.bundleOf(params)
    return this
}

fun Fragment.onUiThread(f: () -> Unit) {
    activity?.runOnUiThread { f() }
}

inline fun ViewManager.viewPager(init: ViewPager.() -> Unit = {}): ViewPager = ankoView({ ViewPager(it) }, 0, init)

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var _onPageSelected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) {
        _onPageSelected = listener
    }

    override fun onPageSelected(position: Int) {
        _onPageSelected?.invoke(position)
    }

    /**
     * Anko's listener also lets init register onPageScrolled and onPageScrollStateChanged
     * handlers. Here those events are ignored, and only onPageSelected reaches a listener.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
    override fun onPageScrollStateChanged(state: Int) = Unit
}
