/*
 * Makes a RelativeLayout child match its parent's height and also centers it vertically, changing
 * the passed params in place.
 */
package ixsano.sshtcompany.com.cn.adapter

import android.widget.RelativeLayout
import org.jetbrains.anko.matchParent

internal object MessageViewLeftToRightMatchHeightCenterParams :
    Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(params: RelativeLayout.LayoutParams) = params.run {
        height = matchParent
        addRule(RelativeLayout.CENTER_VERTICAL)
    }

}
