/*
 * Cleans nickname input after every edit. It deletes characters that are neither letters, digits
 * nor underscores and shows a toast if any went, then cuts text longer than the activity's
 * NAME_MAX_LENGTH and shows a toast naming the limit. Edits made here fire the same watcher again.
 */
package ixsano.sshtcompany.com.cn.activity

import android.text.Editable
import android.util.Log
import org.jetbrains.anko.toast

internal class EditNameAfterTextChanged(private val setup: EditNameTextWatcherSetup) : (Editable?) -> Unit {
	override fun invoke(text: Editable?) {
		val editable: Editable? = text
		if (editable != null) {
			//非数字字母下划线去除
			var start: Int = 0
			// Length before stripping; a shorter length afterwards means a character was removed,
			// which triggers the toast.
			val len = editable.length
			for (ch in editable) {
				// isLetterOrDigit accepts any Unicode letter, so CJK characters are kept.
				if (!Character.isLetterOrDigit(ch) && (ch != '_')) {
					editable.delete(start, start + 1)
				}
				++start
			}
			if (editable.length < len) {
				setup.customView.builder.activity.toast("昵称仅能由字符,数字和下划线组成")
			}
			//最大长度判断
			if (editable.length > setup.customView.builder.activity.NAME_MAX_LENGTH) {
				if (Log.isLoggable(setup.customView.builder.activity.loggerTag, Log.ERROR)) {
					Log.e(setup.customView.builder.activity.loggerTag, editable.toString())
				}
				// Keeps the first NAME_MAX_LENGTH characters; with a limit of 10, a 12-character
				// entry loses its last 2.
				editable.delete(setup.customView.builder.activity.NAME_MAX_LENGTH, editable.length)
				if (Log.isLoggable(setup.customView.builder.activity.loggerTag, Log.ERROR)) {
					Log.e(setup.customView.builder.activity.loggerTag, editable.toString())
				}
				setup.customView.builder.activity.toast("昵称不能超过" + setup.customView.builder.activity.NAME_MAX_LENGTH + "个字符")
			}
		}
	}

}
