package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

/**
 * No-op, so _tmpMine and the text field keep their prior values.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal object MineInfoActivityAreaCancelButton : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override operator fun invoke(param: DialogInterface) {

    }
}
