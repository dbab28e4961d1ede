/*
 * No-op cancel handler, so cancelling leaves the birthday fields unchanged.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object BirthdayCancelLambda : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {

    }
}
