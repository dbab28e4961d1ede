/*
 * Touch listener that returns true for every event, so each touch counts as consumed by the view
 * it is set on.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener : (View, MotionEvent) -> Boolean {
    override fun invoke(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }
}
