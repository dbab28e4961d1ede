/*
 * Configures the row once, at construction: horizontal, with children centred vertically so that
 * children of mixed heights share a centre line.
 */
package ixsano.sshtcompany.com.cn.widget

import android.content.Context
import android.view.Gravity
import org.jetbrains.anko._LinearLayout

/**
 * One row of a profile (CustomViews' infoField builder): its children side by side.
 */
class InfoField(context: Context) : _LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}
