// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val view: View

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) = throw UnsupportedOperationException()
    override fun removeView(view: View?) = throw UnsupportedOperationException()

    companion object {
        /** [owner] only fixes the context's type. */
        @Suppress("UNUSED_PARAMETER")
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContextImpl(ctx, false)

        @Suppress("UNUSED_PARAMETER")
        fun <T> createReusable(ctx: Context, owner: T): AnkoContext<T> = AnkoContextImpl(ctx, true)
    }
}

open class AnkoContextImpl<T>(
        override val ctx: Context,
        private val reusable: Boolean
) : AnkoContext<T> {
    private var _view: View? = null

    override val view: View
        get() = _view ?: throw IllegalStateException("No view was added to this AnkoContext")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (_view != null && !reusable) throw IllegalStateException("This AnkoContext already holds a view")
        _view = view
    }
}

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

inline fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
        AnkoContext.create(this, this).apply(init)

val Context.ctx: Context get() = this
val Activity.act: Activity get() = this

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> AnkoContext<*>.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(ctx, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(this, T::class.java, params)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.alert(init: AlertDialogBuilder.() -> Unit): AlertDialogBuilder = AlertDialogBuilder(this).apply(init)

class AlertDialogBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun title(title: CharSequence) {
        builder.setTitle(title)
    }

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun cancellable(value: Boolean = true) {
        builder.setCancelable(value)
    }

    fun customView(dsl: ViewManager.() -> Unit) {
        builder.setView(ctx.UI(dsl).view)
    }

    fun positiveButton(title: CharSequence, callback: DialogInterface.() -> Unit = {}) {
        builder.setPositiveButton(title) { d, _ -> d.callback() }
    }

    fun positiveButton(title: Int, callback: DialogInterface.() -> Unit = {}) {
        builder.setPositiveButton(title) { d, _ -> d.callback() }
    }

    fun negativeButton(title: Int, callback: DialogInterface.() -> Unit = {}) {
        builder.setNegativeButton(title) { d, _ -> d.callback() }
    }

    fun okButton(callback: DialogInterface.() -> Unit = {}) = positiveButton(android.R.string.ok, callback)
    fun cancelButton(callback: DialogInterface.() -> Unit = {}) = negativeButton(android.R.string.cancel, callback)
    fun yesButton(callback: DialogInterface.() -> Unit = {}) = positiveButton(android.R.string.ok, callback)

    fun show(): AlertDialogBuilder {
        builder.create().show()
        return this
    }
}

fun Context.indeterminateProgressDialog(message: String? = null, init: (ProgressDialog.() -> Unit)? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    if (message != null) dialog.setMessage(message)
    init?.invoke(dialog)
    dialog.show()
    return dialog
}

private object AnkoExecutor {
    /**
     * Anko's own pool has the same size but uses ordinary threads. These are daemon threads named
     * anko-async, so a pending task never keeps a plain JVM, such as a unit test run, from
     * exiting.
     */
    val pool = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
    val handler by lazy { Handler(Looper.getMainLooper()) }

    fun onMain(f: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) f() else handler.post(f)
    }
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    AnkoExecutor.onMain { f(ref) }
    return true
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return AnkoExecutor.pool.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("Anko", "doAsync task failed", t)
        }
        Unit
    }
}

fun Context.runOnUiThread(f: Context.() -> Unit) = AnkoExecutor.onMain { f() }

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.let { if (it.length <= 23) it else it.substring(0, 23) }
}

private inline fun AnkoLogger.log(level: Int, message: Any?, write: (String, String) -> Unit) {
    val tag = loggerTag
    if (Log.isLoggable(tag, level)) write(tag, message?.toString() ?: "null")
}

fun AnkoLogger.debug(message: Any?) = log(Log.DEBUG, message) { t, m -> Log.d(t, m) }

fun AnkoLogger.warn(message: Any?) = log(Log.WARN, message) { t, m -> Log.w(t, m) }

fun AnkoLogger.error(message: Any?) = log(Log.ERROR, message) { t, m -> Log.e(t, m) }
