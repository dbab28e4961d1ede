/*
 * Makes a RelativeLayout child fill its parent in both directions and centers it; VideoActivity
 * applies it to its VideoView.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

import org.jetbrains.anko.matchParent

internal object VideoViewFillCenter : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) = params.run {
        width = matchParent
        height = matchParent
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
