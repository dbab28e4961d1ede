// Billing stand-in for com.unionpay.UPPayAssistEx (UnionPay payment control, not served by any registry): answers unpaid unless a test sets the answer.
package com.unionpay

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts [UPPayResultActivity] for result. Nothing is charged: the answer given back in the
 * `pay_result` extra is "cancel", unless a test has set [testAnswer].
 */
object UPPayAssistEx {
    /** Request code the payment screen is started with. */
    const val REQUEST_CODE = 10

    /** Only tests set this ("success", "fail" or "cancel"); null answers "cancel". */
    @JvmField
    var testAnswer: String? = null

    /** Returns 0 when the payment screen was started, -1 when [context] is no Activity. */
    @JvmStatic
    fun startPay(context: Context, spId: String?, sysProvider: String?, orderInfo: String, mode: String): Int {
        val activity = context as? Activity ?: return -1
        val intent = Intent(activity, UPPayResultActivity::class.java)
                .putExtra(UPPayResultActivity.EXTRA_TN, orderInfo)
                .putExtra(UPPayResultActivity.EXTRA_MODE, mode)
        activity.startActivityForResult(intent, REQUEST_CODE)
        return 0
    }
}
