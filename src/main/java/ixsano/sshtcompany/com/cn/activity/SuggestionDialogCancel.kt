/*
 * An empty cancel-button handler, so pressing cancel only closes the dialog.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal object SuggestionDialogCancel : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {

    }
}
