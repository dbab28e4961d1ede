package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

/**
 * Positive button handler; the dialog closes on click regardless of this body.
 */
internal object SuggestionDialogOk : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {

    }
}
