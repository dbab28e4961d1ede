package ixsano.sshtcompany.com.cn.fragment

import android.view.MotionEvent
import android.view.View

// Swallows every touch event
object ConsumeTouch : (View, MotionEvent) -> Boolean {
	override fun invoke(p1: View, p2: MotionEvent): Boolean {
		return true
	}
}
