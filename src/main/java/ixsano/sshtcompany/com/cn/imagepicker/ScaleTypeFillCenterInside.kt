/*
 * A Fresco scale type that fits the whole child inside the parent, never enlarging one axis past
 * the other, and centres it. A shared INSTANCE is exposed for reuse.
 */
package ixsano.sshtcompany.com.cn.imagepicker

import android.graphics.Matrix
import android.graphics.Rect
import com.facebook.drawee.drawable.ScalingUtils

class ScaleTypeFillCenterInside : ScalingUtils.AbstractScaleType() {
    // Scales to fit inside the parent and centres the result, rounding the offset to whole pixels
    override fun getTransformImpl(outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int, focusX: Float, focusY: Float, scaleX: Float, scaleY: Float) {
        // For example, a 100x50 parent at the origin and a 200x200 child give scaleX 0.5 and
        // scaleY 0.25, so the scale is 0.25. The child becomes 50x50, with dx 25 and dy 0.
        val scale = Math.min(scaleX, scaleY)
        val dx = parentRect.left + 0.5f * (parentRect.width() - childWidth * scale)
        val dy = parentRect.top + 0.5f * (parentRect.height() - childHeight * scale)
        outTransform.setScale(scale, scale)
        outTransform.postTranslate((dx + 0.5f).toInt().toFloat(), (dy + 0.5f).toInt().toFloat())
    }

    companion object {
        val INSTANCE: ScalingUtils.ScaleType = ScaleTypeFillCenterInside()
    }
}
