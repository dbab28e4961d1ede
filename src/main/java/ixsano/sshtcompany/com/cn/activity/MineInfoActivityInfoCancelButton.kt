package ixsano.sshtcompany.com.cn.activity

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

/**
 * No-op: cancelling changes none of the pending info.
 */
@Suppress("UNUSED_LAMBDA_EXPRESSION")
internal object MineInfoActivityInfoCancelButton : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override operator fun invoke(param: DialogInterface) {}
}
