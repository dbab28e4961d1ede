/*
 * Builds the area dialog's body: a vertically centred horizontal row holding a fixed-width
 * province wheel and a city wheel that takes the remaining width. Both wheels are stored in the
 * pick window's shared refs, and the OK handler later reads the selected positions from them.
 * Picking a province reloads the city wheel with that province's cities.
 */
package ixsano.sshtcompany.com.cn.activity

import android.graphics.Color
import android.view.Gravity
import android.view.ViewManager
import com.aigestudio.wheelpicker.WheelPicker
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout

internal class MineInfoActivityAreaCustomView(private val outer: MineInfoActivityAreaPickWindow) : (ViewManager) -> Unit {
    override operator fun invoke(param: ViewManager) {
        param.linearLayout {
            gravity = Gravity.CENTER_VERTICAL

            val province = WheelPicker(context).apply {
                horizontalPadding = dip(5)
                setIndicator(true)
                setCurtain(true)
                setCurved(true)
                setItemTextColor(Color.LTGRAY)
                setSelectedItemTextColor(Color.BLACK)
                setIndicatorColor(Color.BLACK)
                setItemAlign(WheelPicker.ALIGN_CENTER)
                setData(outer.areaList.map { it.province })
            }
            addView(province)
            outer.province.element = province.lparams(init = MineInfoActivityPickerWidth(this))

            val city = WheelPicker(context).apply {
                horizontalPadding = dip(5)
                setIndicator(true)
                setCurtain(true)
                setCurved(true)
                setItemTextColor(Color.LTGRAY)
                setSelectedItemTextColor(Color.BLACK)
                setIndicatorColor(Color.BLACK)
                setItemAlign(WheelPicker.ALIGN_CENTER)
                // Starts with the first area's cities to match the province wheel's initial item,
                // so an empty areaList throws here.
                setData(outer.areaList[0].cities)
            }
            addView(city)

            outer.city.element = city.lparams(init = MineInfoActivityPickerWeight)

            // The position indexes areaList directly because the province wheel's data was mapped
            // from it in the same order.
            outer.province.element?.setOnItemSelectedListener { _, _, position ->
                outer.city.element?.setData(outer.areaList[position].cities)
            }
        }
    }
}
