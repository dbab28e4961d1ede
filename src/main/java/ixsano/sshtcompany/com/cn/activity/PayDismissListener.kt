/*
 * Dialog button listener that only dismisses its dialog and expects a non-null dialog.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

/**
 * Simple implementation for dialog click listener
 */
object PayDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
