/*
 * Sizes a full-width spacer exactly as tall as the status bar, using the height
 * AppUtils.getStatusBarHeight returns each time it is applied.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import ixsano.sshtcompany.com.cn.utils.AppUtils

/** 状态栏 宽度充满*/
internal object StatusBarSpacerParams : Function1<LinearLayout.LayoutParams, Unit> {

    override operator fun invoke(params: LinearLayout.LayoutParams) {
        params.width = matchParent
        params.height = AppUtils.getStatusBarHeight()
    }
}
