package com.xm.lovemiyue.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import ixsano.sshtcompany.com.cn.alipay.PayTools

/**
 * WeChat's answer to a payment. payOn takes the answer's errCode (0 = paid); -1 = no answer.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        @JvmField var payOn = -1
    }

    private lateinit var _api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _api = WXAPIFactory.createWXAPI(this, PayTools.WXPAY_APP_ID)
        if (!_api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!_api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            payOn = resp.errCode
        }
        finish()
    }
}
