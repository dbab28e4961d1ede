// Stand-in for com.aigestudio.wheelpicker.WheelPicker (AigeStudio WheelPicker, not served by any registry).
package com.aigestudio.wheelpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller

/**
 * A vertical wheel of text items. Drag or fling to scroll, tap an item to move to it; the wheel
 * always comes to rest on one item, which becomes [currentItemPosition].
 */
class WheelPicker(context: Context) : View(context) {

    /** Called when the wheel comes to rest after the user dragged, flung or tapped it. */
    fun interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any?, position: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop: Int
    private val minFling: Int
    private val maxFling: Int

    private val itemSpace = dp(14f)
    private val itemHeight: Int
    private val visibleItemCount = 7

    private var itemTextColor = 0xFF888888.toInt()
    private var selectedItemTextColor = Color.BLACK
    private var indicatorColor = 0xFFEE3333.toInt()
    private var curtainColor = 0x88FFFFFF.toInt()
    private var hasIndicator = false
    private var hasCurtain = false
    private var isCurved = false
    private var itemAlign = ALIGN_CENTER

    private var listener: OnItemSelectedListener? = null

    /** Pixels scrolled: item p is centred when this is p * itemHeight. */
    private var scrollOffset = 0
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var touchTriggered = false

    private val scrollStep = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.currY.coerceIn(0, maxOffset())
                invalidate()
                postOnAnimation(this)
            } else if (!dragging) {
                settle()
            }
        }
    }

    var data: List<*> = emptyList<Any?>()
        set(value) {
            field = value
            // Keep the position inside the new list.
            val last = value.size - 1
            val position = if (selectedItemPosition > last || currentItemPosition > last) maxOf(last, 0) else currentItemPosition
            stopScroll()
            selectedItemPosition = position
            requestLayout()
        }

    /** The item the wheel is set to; setting it moves the wheel there at once. */
    var selectedItemPosition = 0
        set(value) {
            val position = value.coerceIn(0, maxOf(data.size - 1, 0))
            field = position
            currentItemPosition = position
            stopScroll()
            scrollOffset = position * itemHeight
            invalidate()
        }

    /** The item the wheel currently rests on. */
    var currentItemPosition = 0
        private set

    init {
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop
        minFling = config.scaledMinimumFlingVelocity
        maxFling = config.scaledMaximumFlingVelocity
        val fm = paint.fontMetricsInt
        itemHeight = fm.descent - fm.ascent + itemSpace
        linePaint.strokeWidth = dp(1f).toFloat()
        isClickable = true
    }

    @JvmName("setDataList")
    fun setData(data: List<*>) {
        this.data = data
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    fun setIndicator(hasIndicator: Boolean) {
        this.hasIndicator = hasIndicator
        invalidate()
    }

    fun setCurtain(hasCurtain: Boolean) {
        this.hasCurtain = hasCurtain
        invalidate()
    }

    fun setCurved(isCurved: Boolean) {
        this.isCurved = isCurved
        invalidate()
    }

    fun setItemTextColor(color: Int) {
        itemTextColor = color
        invalidate()
    }

    fun setSelectedItemTextColor(color: Int) {
        selectedItemTextColor = color
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorColor = color
        invalidate()
    }

    /** [ALIGN_CENTER], [ALIGN_LEFT] or [ALIGN_RIGHT]. */
    fun setItemAlign(align: Int) {
        itemAlign = align
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widest = data.maxOfOrNull { paint.measureText(it.toString()) } ?: 0f
        val w = widest.toInt() + paddingLeft + paddingRight
        val h = itemHeight * visibleItemCount + paddingTop + paddingBottom
        setMeasuredDimension(resolveSizeAndState(maxOf(w, suggestedMinimumWidth), widthMeasureSpec, 0),
                resolveSizeAndState(maxOf(h, suggestedMinimumHeight), heightMeasureSpec, 0))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft
        val right = width - paddingRight
        val top = paddingTop
        val bottom = height - paddingBottom
        if (right <= left || bottom <= top) return
        val centerY = (top + bottom) / 2f
        val half = itemHeight / 2f

        canvas.save()
        canvas.clipRect(left, top, right, bottom)

        if (hasCurtain) {
            linePaint.style = Paint.Style.FILL
            linePaint.color = curtainColor
            canvas.drawRect(left.toFloat(), centerY - half, right.toFloat(), centerY + half, linePaint)
        }

        paint.textAlign = when (itemAlign) {
            ALIGN_LEFT -> Paint.Align.LEFT
            ALIGN_RIGHT -> Paint.Align.RIGHT
            else -> Paint.Align.CENTER
        }
        val x = when (itemAlign) {
            ALIGN_LEFT -> left.toFloat()
            ALIGN_RIGHT -> right.toFloat()
            else -> (left + right) / 2f
        }
        val fm = paint.fontMetrics
        val baselineShift = -(fm.ascent + fm.descent) / 2f
        val radius = (bottom - top) / 2f
        val reach = (visibleItemCount / 2 + 1) * itemHeight

        val first = maxOf((scrollOffset - reach) / itemHeight, 0)
        val last = minOf((scrollOffset + reach) / itemHeight + 1, data.size - 1)
        for (i in first..last) {
            val distance = i * itemHeight - scrollOffset
            if (Math.abs(distance) > reach) continue
            paint.color = if (Math.abs(distance) < half) selectedItemTextColor else itemTextColor
            if (isCurved) {
                // Items lie on a drum: squeezed and faded as they turn away.
                val angle = (distance.toDouble() / reach * Math.PI / 2).coerceIn(-Math.PI / 2, Math.PI / 2)
                val y = centerY + (radius * Math.sin(angle)).toFloat()
                val scale = Math.cos(angle).toFloat()
                paint.alpha = (255 * scale).toInt().coerceIn(0, 255)
                canvas.save()
                canvas.scale(1f, scale, x, y)
                canvas.drawText(data[i].toString(), x, y + baselineShift, paint)
                canvas.restore()
            } else {
                paint.alpha = 255
                canvas.drawText(data[i].toString(), x, centerY + distance + baselineShift, paint)
            }
        }

        if (hasIndicator) {
            linePaint.style = Paint.Style.STROKE
            linePaint.color = indicatorColor
            canvas.drawLine(left.toFloat(), centerY - half, right.toFloat(), centerY - half, linePaint)
            canvas.drawLine(left.toFloat(), centerY + half, right.toFloat(), centerY + half, linePaint)
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || data.isEmpty()) return super.onTouchEvent(event)
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keep scroll views and dialogs from taking the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                stopScroll()
                downY = event.y
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && Math.abs(event.y - downY) > touchSlop) {
                    dragging = true
                    touchTriggered = true
                }
                if (dragging) {
                    // The wheel follows the finger from where it went down.
                    val dy = (event.y - lastY).toInt()
                    scrollOffset = (scrollOffset - dy).coerceIn(0, maxOffset())
                    lastY += dy
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                touchTriggered = true
                if (dragging) {
                    dragging = false
                    tracker.computeCurrentVelocity(1000, maxFling.toFloat())
                    val velocity = tracker.yVelocity.toInt()
                    if (Math.abs(velocity) > minFling) {
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset())
                        postOnAnimation(scrollStep)
                    } else {
                        settle()
                    }
                } else {
                    // A tap moves the tapped item to the centre.
                    val centerY = (paddingTop + height - paddingBottom) / 2f
                    val rows = Math.round((event.y - centerY) / itemHeight)
                    val target = (Math.round(scrollOffset.toFloat() / itemHeight) + rows).coerceIn(0, data.size - 1)
                    scrollTo(target)
                    performClick()
                }
                recycleTracker()
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                recycleTracker()
                settle()
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        recycleTracker()
        super.onDetachedFromWindow()
    }

    private fun scrollTo(position: Int) {
        scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset, SNAP_DURATION)
        postOnAnimation(scrollStep)
    }

    /** Snaps to the nearest item, or, once there, makes it current and tells the listener. */
    private fun settle() {
        if (data.isEmpty()) return
        val position = Math.round(scrollOffset.toFloat() / itemHeight).coerceIn(0, data.size - 1)
        if (scrollOffset != position * itemHeight) {
            scrollTo(position)
            return
        }
        currentItemPosition = position
        invalidate()
        if (touchTriggered) {
            touchTriggered = false
            listener?.onItemSelected(this, data[position], position)
        }
    }

    private fun stopScroll() {
        removeCallbacks(scrollStep)
        scroller.forceFinished(true)
    }

    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun maxOffset() = maxOf(data.size - 1, 0) * itemHeight

    private fun dp(value: Float) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        const val ALIGN_CENTER = 0
        const val ALIGN_LEFT = 1
        const val ALIGN_RIGHT = 2
        private const val SNAP_DURATION = 250
    }
}
