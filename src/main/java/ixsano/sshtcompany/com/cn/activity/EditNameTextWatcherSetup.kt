/*
 * Registers EditNameAfterTextChanged as the afterTextChanged callback on Anko's watcher, passing
 * itself so the callback can reach the activity.
 */
package ixsano.sshtcompany.com.cn.activity

import org.jetbrains.anko.__TextWatcher

internal class EditNameTextWatcherSetup(internal val customView: EditNameCustomView) : Function1<__TextWatcher, Unit> {
	override fun invoke(watcher: __TextWatcher) {
		watcher.afterTextChanged(EditNameAfterTextChanged(this@EditNameTextWatcherSetup))
	}

}
