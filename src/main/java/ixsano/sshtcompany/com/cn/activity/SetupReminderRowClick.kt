package ixsano.sshtcompany.com.cn.activity

import android.view.View
import android.widget.ImageView
import ixsano.sshtcompany.com.cn.utils.PreferenceUtils

/**
 * Click handler for one reminder row. It flips the preference chosen by index and shows the check
 * mark only while that preference is on.
 */
class SetupReminderRowClick(
        private val checkTag: ImageView,
        private val name: String,
        private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        // Toggle the chosen reminder setting and read back its new state
        val state = when (index) {
            // Index 0 is new-message, 1 is shake, 2 is sound. Any other index changes nothing and
            // hides the mark.
            0 -> {
                PreferenceUtils.remindNewMessage = !PreferenceUtils.remindNewMessage
                PreferenceUtils.remindNewMessage
            }
            1 -> {
                PreferenceUtils.remindShake = !PreferenceUtils.remindShake
                PreferenceUtils.remindShake
            }
            2 -> {
                PreferenceUtils.remindSound = !PreferenceUtils.remindSound
                PreferenceUtils.remindSound
            }
            else -> false
        }
        // GONE rather than INVISIBLE, so a hidden mark takes no space in the row.
        checkTag.visibility = if (state) View.VISIBLE else View.GONE
    }
}
