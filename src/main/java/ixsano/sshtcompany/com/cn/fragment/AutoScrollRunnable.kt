package ixsano.sshtcompany.com.cn.fragment

import android.support.v7.widget.RecyclerView

/** Advances the list by one pixel per run, driving the automatic scroll. */
class AutoScrollRunnable constructor(private val view: RecyclerView): Runnable{
    override fun run() {
        // Scrolls only once per run; continuous motion depends on the caller reposting this
        // runnable.
        view.scrollBy(0, 1)
    }
}
