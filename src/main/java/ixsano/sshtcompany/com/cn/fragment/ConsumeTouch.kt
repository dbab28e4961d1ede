/*
 * Touch listener that always returns true, so the framework treats each event as handled.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.view.MotionEvent
import android.view.View

// Swallows every touch event
object ConsumeTouch : (View, MotionEvent) -> Boolean {
	override fun invoke(view: View, event: MotionEvent): Boolean {
		return true
	}
}
