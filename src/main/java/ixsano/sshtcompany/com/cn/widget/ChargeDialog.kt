/*
 * Builds a fixed charge dialog view with the Anko layout DSL inside a FrameLayout: a background
 * image, with a vertical column laid over it that holds two amount buttons, a row of two
 * payment-type buttons with text labels, and a confirm button. All views are created once in the
 * initializer, and none of them gets a click handler or changing state.
 */
package ixsano.sshtcompany.com.cn.widget

import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import com.xm.lovemiyue.R
import org.jetbrains.anko.*

class ChargeDialog(context: Context) : _FrameLayout(context) {

    init {
        // The background image and the column share this RelativeLayout, so the column is drawn on
        // top of the image.
        relativeLayout {
            imageView {
                imageResource = R.mipmap.bg_charge_dialog
            }
            verticalLayout {

                linearLayout {
                    imageView {
                        imageResource = R.mipmap.btn_charge_100_on
                    }
                    // Zero width with weight 1 lets the space take all leftover width, pushing the
                    // two amount buttons to opposite edges of the row.
                    space().lparams(width = 0, height = matchParent) {
                        weight = 1f
                    }
                    imageView {
                        imageResource = R.mipmap.btn_charge_50_off
                    }
                }.lparams(width = matchParent, height = wrapContent)

                linearLayout {
                    arrayOf(
                        "\u5fae\u4fe1\u652f\u4ed8",
                        "\u652f\u4ed8\u5b9d"
                    ).forEachIndexed { index, s ->
                        if (index != 0) {
                            // A spacer goes only before the second and later labels, so the two
                            // labels get exactly one gap between them.
                            space().lparams(width = 0) {
                                weight = 1f
                            }
                        }
                        relativeLayout {
                            imageView {
                                // Only the first option, index 0, shows the "on" image; this is
                                // fixed at build time.
                                imageResource =
                                        if (index == 0) R.mipmap.btn_pay_type_on else R.mipmap.btn_pay_type_off
                            }
                            textView {
                                text = s
                                textSize = 16f
                                textColor = Color.BLACK
                            }.lparams {
                                // Centring the label in its RelativeLayout lays the text over the
                                // middle of the button image.
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams(width = wrapContent)
                    }
                }.lparams(width = matchParent) {
                    topMargin = dip(20)
                }
                imageView {
                    imageResource = R.mipmap.btn_pay_confirm
                }.lparams {
                    topMargin = dip(20)
                }
            }.lparams {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Places the column 90dp below the top of the background and centres it
                // horizontally.
                topMargin = dip(90)
            }
        }.lparams(width = wrapContent)
    }
}
