// Stand-in for Anko (org.jetbrains.anko), not served by any registry: only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext
import java.io.Serializable

object AnkoInternals {
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is not a known ViewManager")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
            if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx

    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            is AnkoContext<*> -> manager.addView(view, null)
            else -> throw IllegalArgumentException("$manager is not a known ViewManager")
        }
    }

    fun <T : View> addView(activity: Activity, view: T) {
        activity.setContentView(view)
    }

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) intent.putExtras(bundleOf(params))
        return intent
    }

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    @Suppress("UNCHECKED_CAST")
    fun bundleOf(params: Array<out Pair<String, Any?>>): Bundle {
        val b = Bundle()
        for ((k, v) in params) {
            // Anko throws its AnkoException for a value it cannot store and for an object array
            // that is not a Parcelable, CharSequence or String array. This stub throws
            // IllegalArgumentException instead and passes such arrays to putSerializable.
            when (v) {
                null -> b.putSerializable(k, null)
                is Int -> b.putInt(k, v)
                is Long -> b.putLong(k, v)
                is CharSequence -> b.putCharSequence(k, v)
                is Float -> b.putFloat(k, v)
                is Double -> b.putDouble(k, v)
                is Char -> b.putChar(k, v)
                is Short -> b.putShort(k, v)
                is Byte -> b.putByte(k, v)
                is Boolean -> b.putBoolean(k, v)
                is Bundle -> b.putBundle(k, v)
                is Parcelable -> b.putParcelable(k, v)
                is IntArray -> b.putIntArray(k, v)
                is LongArray -> b.putLongArray(k, v)
                is FloatArray -> b.putFloatArray(k, v)
                is DoubleArray -> b.putDoubleArray(k, v)
                is CharArray -> b.putCharArray(k, v)
                is ShortArray -> b.putShortArray(k, v)
                is BooleanArray -> b.putBooleanArray(k, v)
                is Array<*> -> when {
                    v.isArrayOf<String>() -> b.putStringArray(k, v as Array<String>)
                    v.isArrayOf<CharSequence>() -> b.putCharSequenceArray(k, v as Array<CharSequence>)
                    v.isArrayOf<Parcelable>() -> b.putParcelableArray(k, v as Array<Parcelable>)
                    else -> b.putSerializable(k, v)
                }
                is Serializable -> b.putSerializable(k, v)
                else -> throw IllegalArgumentException("Extra \"$k\" has an unsupported type ${v.javaClass.name}")
            }
        }
        return b
    }
}
