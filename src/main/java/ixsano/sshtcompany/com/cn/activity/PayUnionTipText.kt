/*
 * Appends one small gray tip text view to whatever Anko linear layout invokes it, as a reusable
 * layout piece.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.gray
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

object PayUnionTipText : (_LinearLayout) -> Unit {
    override fun invoke(layout: _LinearLayout) {
        layout.textView("推荐开通网上银行的用户使用") {
            textSize = 12f
            // Anko's gray uses 183 for each RGB channel, and opaque adds full alpha so the text is
            // visible.
            textColor = 183.gray.opaque
        }
    }
}
