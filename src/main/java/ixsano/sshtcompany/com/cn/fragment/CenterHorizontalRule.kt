/*
 * Adds the CENTER_HORIZONTAL rule to a child's RelativeLayout params, which centres it
 * horizontally in its parent.
 */
package ixsano.sshtcompany.com.cn.fragment

import android.widget.RelativeLayout

object CenterHorizontalRule : (RelativeLayout.LayoutParams) -> Unit {
    override fun invoke(params: RelativeLayout.LayoutParams) {
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
    }
}
