/*
 * Makes the feedback dialog non-cancellable and hands its view and buttons to
 * SuggestionDialogContent, which receives this builder.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.AlertDialogBuilder

internal object SuggestionDialog : (AlertDialogBuilder) -> Unit {
    override fun invoke(builder: AlertDialogBuilder) {
        with(builder) {
            cancellable(false)
            customView(SuggestionDialogContent(this))
        }
    }
}
