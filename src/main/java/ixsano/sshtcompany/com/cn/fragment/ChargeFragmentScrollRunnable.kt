/*
 * Scrolls the given RecyclerView one pixel along the vertical axis each time it runs.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.support.v7.widget.RecyclerView

class ChargeFragmentScrollRunnable(private val recyclerView: RecyclerView) : Runnable {
    override fun run() {
        recyclerView.scrollBy(0, 1)
    }
}
