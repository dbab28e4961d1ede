/*
 * Accepts a _LinearLayout and leaves it unchanged, because its invoke body is empty.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko._LinearLayout

object InfoFieldInit : (_LinearLayout) -> Unit {
    override fun invoke(layout: _LinearLayout) {

    }
}
