/*
 * Sizes a relative-layout child to wrap its content in both dimensions and centers it within its
 * parent.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.RelativeLayout

object WrapContentCenterParams : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.width = org.jetbrains.anko.wrapContent
        params.height = org.jetbrains.anko.wrapContent
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}
