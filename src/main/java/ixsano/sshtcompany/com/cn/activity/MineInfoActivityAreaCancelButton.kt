/*
 * Handles the area picker's cancel button with an empty body, so nothing changes.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object MineInfoActivityAreaCancelButton : (DialogInterface) -> Unit {
    override operator fun invoke(param: DialogInterface) {

    }
}
