/*
 * Configures the area dialog with its title, the two-wheel body, an OK handler and a no-op cancel
 * handler. The body and the OK handler share this one instance. The province and city refs it
 * holds carry the wheels created in the body to the OK handler, so the body must be built before
 * OK runs. Otherwise OK finds null refs and clears residence.
 */
package ixsano.sshtcompany.com.cn.activity

import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertDialogBuilder
import ixsano.sshtcompany.com.cn.bean.Area

internal class MineInfoActivityAreaPickWindow(val activity: MineInfoActivity,
                                              val province: Ref.ObjectRef<WheelPicker?>,
                                              val areaList: List<Area>,
                                              val city: Ref.ObjectRef<WheelPicker?>,
                                              val textField: TextView) : (AlertDialogBuilder) -> Unit {
    override operator fun invoke(param: AlertDialogBuilder): Unit {
        with(param) {
            title("地区")
            customView(MineInfoActivityAreaCustomView(this@MineInfoActivityAreaPickWindow))
            okButton(MineInfoActivityAreaOkButton(this@MineInfoActivityAreaPickWindow))
            cancelButton(MineInfoActivityAreaCancelButton)
        }
    }
}
