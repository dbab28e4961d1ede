/*
 * Cancel handler for a dialog; its empty body changes nothing.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object MineInfoActivityInfoCancelButton : (DialogInterface) -> Unit {
    override operator fun invoke(param: DialogInterface) {}
}
