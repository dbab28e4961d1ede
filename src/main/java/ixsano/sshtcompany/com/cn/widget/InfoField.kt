package ixsano.sshtcompany.com.cn.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko.*

/**
 * One row of a profile: a label on the left, its value on the right.
 */
class InfoField(context: Context) : _LinearLayout(context) {

    val labelView: TextView
    val valueView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        verticalPadding = dip(10)

        labelView = textView {
            textSize = 14f
            textColor = Color.BLACK
        }
        valueView = textView {
            textSize = 14f
            textColor = 0x99.gray.opaque
            gravity = Gravity.END
        }.lparams(width = 0) {
            weight = 1f
            leftMargin = dip(10)
        }
    }
}
