/*
 * Layout-params helpers for three custom containers, plus write-only Fresco properties for Anko
 * DSL code. Each container's lparams builds the params type its parent expects. The refresh layout
 * takes plain ViewGroup params, while the two keyboard-panel layouts take LinearLayout params, so
 * weight and margins work there.
 */
package ixsano.sshtcompany.com.cn.anko

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * Anko-style containers: `lparams` builds the parent's layout params, runs init on them, sets them
 * on the child and returns the child.
 */
open class _SwipyRefreshLayout(ctx: Context) : SwipyRefreshLayout(ctx) {

    /**
     * Both sizes default to WRAP_CONTENT. init runs before the params are attached, so whatever it
     * changes takes effect. As a member extension, it can only be called inside the container's
     * own DSL block.
     */
    inline fun <T : View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    init: ViewGroup.LayoutParams.() -> Unit = {}): T {
        val layoutParams = ViewGroup.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

open class _kpRootLinearLayout(ctx: Context) : KPSwitchRootLinearLayout(ctx) {

    inline fun <T : View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        // LinearLayout params let children use weight and margins, e.g. lparams(0, matchParent) {
        // weight = 1f } for a child that fills the leftover width.
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

open class _kpPanelLinearLayout(ctx: Context) : KPSwitchPanelLinearLayout(ctx) {

    inline fun <T : View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

// Fresco: write-only properties (as Anko's), a null uri clears the image.

var SimpleDraweeView.imageURI: Uri?
    get() = throw UnsupportedOperationException("'imageURI' has no getter")
    set(value) = setImageURI(value, null)

/**
 * The imageURI setter already compiles to setImageURI(Uri). The different JVM name keeps this
 * function from clashing with it.
 */
@JvmName("setImageUri")
fun SimpleDraweeView.setImageURI(uri: Uri?) = setImageURI(uri, null)

var GenericDraweeHierarchy.placeholderImageResource: Int
    get() = throw UnsupportedOperationException("'placeholderImageResource' has no getter")
    set(value) = setPlaceholderImage(value)

/**
 * The placeholderImageResource setter has this same JVM signature, so this function needs its own
 * JVM name.
 */
@JvmName("setPlaceholderImageRes")
fun GenericDraweeHierarchy.setPlaceholderImageResource(resId: Int) = setPlaceholderImage(resId)
