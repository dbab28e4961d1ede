/*
 * Copies the province and city chosen in the area dialog into the activity's temporary profile and
 * shows the result in the text field.
 */
package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface

internal class MineInfoActivityAreaOkButton(private val outer: MineInfoActivityAreaPickWindow) : (DialogInterface) -> Unit {
    override operator fun invoke(param: DialogInterface) {
        val province = outer.province.element?.currentItemPosition
        val city = outer.city.element?.currentItemPosition
        // If there is no province wheel, residence is cleared and the text field keeps its old
        // text.
        if (province == null) {
            outer.activity._tmpMine.residence = null
        } else {
            val area = outer.areaList[province]
            outer.activity._tmpMine.residence =
                if (city != null)
                    // A null city entry falls back to 其它.
                    area.cities[city] ?: "其它"
                else
                    "其它"

            outer.textField.text = outer.activity._tmpMine.residence ?: "其它"
        }
    }
}
