/*
 * Titles an Anko alert dialog with the field name and hands itself to InfoPickCustomView, which
 * reads its activity, values and text field.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.TextView
import org.jetbrains.anko.AlertDialogBuilder

internal class InfoPickDialogBuilder(val activity: MineInfoActivity, val fieldName: String, val values: Array<String>, val textField: TextView) : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        builder.title(fieldName)
        builder.customView(InfoPickCustomView(this, builder))
    }
}
