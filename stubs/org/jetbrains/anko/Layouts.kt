// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import android.widget.VideoView
import org.jetbrains.anko.custom.ankoView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        this@lparams.layoutParams = params
        return this
    }

    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val params = LinearLayout.LayoutParams(width, height, weight)
        params.init()
        this@lparams.layoutParams = params
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        this@lparams.layoutParams = params
        return this
    }
}

open class _LinearChildRelativeLayout(ctx: Context) : _RelativeLayout(ctx) {
    inline fun lparams(width: Int = wrapContent, height: Int = wrapContent,
                       init: LinearLayout.LayoutParams.() -> Unit = {}): _LinearChildRelativeLayout {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this@lparams.layoutParams = params
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this@lparams.layoutParams = params
        return this
    }
}

fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                         init: ViewGroup.MarginLayoutParams.() -> Unit = {}): T {
    val params = when (parent) {
        is LinearLayout -> LinearLayout.LayoutParams(width, height)
        is RelativeLayout -> RelativeLayout.LayoutParams(width, height)
        is FrameLayout -> FrameLayout.LayoutParams(width, height)
        else -> ViewGroup.MarginLayoutParams(width, height)
    }
    params.init()
    layoutParams = params
    return this
}

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it) }, 0) { orientation = LinearLayout.VERTICAL; init() }
inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it) }, 0) { orientation = LinearLayout.VERTICAL; init() }
inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it) }, 0) { orientation = LinearLayout.VERTICAL; init() }

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)
inline fun _LinearLayout.relativeLayout(init: _RelativeLayout.() -> Unit = {}): _LinearChildRelativeLayout =
        ankoView({ _LinearChildRelativeLayout(it) }, 0, init)
inline fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)
inline fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): ScrollView = ankoView({ _ScrollView(it) }, 0, init)

inline fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)
inline fun ViewManager.space(init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
        ankoView({ TextView(it) }, 0) { setText(text); init() }

inline fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, 0, init)

inline fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView({ Button(it) }, 0, init)
inline fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit = {}): Button =
        ankoView({ Button(it) }, 0) { setText(text); init() }

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, 0, init)
inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView({ ImageView(it) }, 0) { setImageResource(imageResource); init() }

inline fun ViewManager.listView(init: ListView.() -> Unit = {}): ListView = ankoView({ ListView(it) }, 0, init)
inline fun ViewManager.videoView(init: VideoView.() -> Unit = {}): VideoView = ankoView({ VideoView(it) }, 0, init)
inline fun ViewManager.datePicker(init: DatePicker.() -> Unit = {}): DatePicker = ankoView({ DatePicker(it) }, 0, init)
inline fun ViewManager.numberPicker(init: NumberPicker.() -> Unit = {}): NumberPicker = ankoView({ NumberPicker(it) }, 0, init)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter("margin")
    set(v) = setMargins(v, v, v, v)

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter("verticalMargin")
    set(v) {
        topMargin = v
        bottomMargin = v
    }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter("horizontalMargin")
    set(v) {
        leftMargin = v
        rightMargin = v
    }

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.centerVertical() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun RelativeLayout.LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

/**
 * Anko's getters of this kind throw its own AnkoException. This stub throws
 * UnsupportedOperationException instead, so a catch for AnkoException will not see it.
 */
fun noGetter(name: String): Nothing = throw UnsupportedOperationException("'$name' has no getter")

var View.backgroundColor: Int
    get() = noGetter("backgroundColor")
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) {
        background = v
    }

var TextView.textColor: Int
    get() = noGetter("textColor")
    set(v) = setTextColor(v)

var TextView.singleLine: Boolean
    get() = noGetter("singleLine")
    set(v) = setSingleLine(v)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(v) = setImageResource(v)

val ImageView.image: Drawable?
    get() = drawable

var ImageView.imageURI: Uri?
    get() = noGetter("imageURI")
    set(v) = setImageURI(v)

var View.padding: Int
    get() = noGetter("padding")
    set(v) = setPadding(v, v, v, v)

var View.verticalPadding: Int
    get() = noGetter("verticalPadding")
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var View.horizontalPadding: Int
    get() = noGetter("horizontalPadding")
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

fun ViewGroup.childrenSequence(): Sequence<View> = (0 until childCount).asSequence().map { getChildAt(it) }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

val Int.opaque: Int get() = this or 0xff000000.toInt()
val Int.gray: Int get() = this or (this shl 8) or (this shl 16)
fun gray(value: Int): Int = value.gray
/**
 * Anko first requires alpha to lie in 0..255 and throws otherwise. This stub checks nothing, so
 * alpha 256 becomes 0x100 shl 24, which overflows the Int to 0 and leaves a fully transparent
 * color.
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00ffffff) or (alpha shl 24)

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }
fun View.onTouch(l: (v: View, event: MotionEvent) -> Boolean) = setOnTouchListener { v, event -> l(v, event) }
fun AdapterView<out Adapter>.onItemClick(l: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) =
        setOnItemClickListener { parent, view, position, id -> l(parent, view, position, id) }
fun VideoView.onPrepared(l: (mp: MediaPlayer?) -> Unit) = setOnPreparedListener { l(it) }
fun VideoView.onCompletion(l: (mp: MediaPlayer?) -> Unit) = setOnCompletionListener { l(it) }

fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) {
    val watcher = __TextWatcher()
    watcher.init()
    addTextChangedListener(watcher)
}

class __TextWatcher : TextWatcher {
    private var _afterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(listener: (Editable?) -> Unit) {
        _afterTextChanged = listener
    }

    override fun afterTextChanged(s: Editable?) {
        _afterTextChanged?.invoke(s)
    }

    /**
     * Anko's text watcher also lets init register beforeTextChanged and onTextChanged handlers.
     * Here both events are dropped, and only afterTextChanged reaches a listener.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
