// Billing stand-in for the UnionPay payment screen: finishes at once with the answer in the `pay_result` extra.
package com.unionpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Answers "cancel" (nothing is paid), or [UPPayAssistEx.testAnswer] when a test set one. A bad
 * order answers "fail".
 */
class UPPayResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tn = intent.getStringExtra(EXTRA_TN)
        val mode = intent.getStringExtra(EXTRA_MODE)
        val answer = when {
            // No transaction number, or a mode other than production "00" / test "01".
            tn.isNullOrEmpty() || (mode != "00" && mode != "01") -> "fail"
            else -> UPPayAssistEx.testAnswer ?: "cancel"
        }
        setResult(if (answer == "success") RESULT_OK else RESULT_CANCELED, Intent().putExtra(PAY_RESULT, answer))
        finish()
    }

    companion object {
        const val PAY_RESULT = "pay_result"
        internal const val EXTRA_TN = "tn"
        internal const val EXTRA_MODE = "mode"
    }
}
