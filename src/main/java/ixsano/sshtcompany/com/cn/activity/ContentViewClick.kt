/*
 * A click listener tied to one name: any click on the view calls the activity's clickHandler with
 * that name.
 */
package ixsano.sshtcompany.com.cn.activity

import android.view.View
import org.jetbrains.anko._LinearLayout

internal class ContentViewClick(
        private val name: String,
        private val layout: _LinearLayout,
        private val activity: SetupActivity
    ) : (View) -> Unit
{
    override fun invoke(v: View) {
        activity.clickHandler(name)
    }
}
