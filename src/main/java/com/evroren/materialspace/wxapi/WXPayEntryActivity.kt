package com.evroren.materialspace.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import butterknife.ButterKnife
import com.evroren.framework.EmptyLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat answers a payment (the SDK opens <applicationId>.wxapi.WXPayEntryActivity, an alias of this
 * screen): the success or the failure view; after a success the user is fetched again, "完成" closes it.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    lateinit var viewResultOK: RelativeLayout
    lateinit var viewResultFail: RelativeLayout
    lateinit var viewResult: LinearLayout
    lateinit var btnComplete: Button
    lateinit var stateLayout: EmptyLayout
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        title = "支付结果"
        ButterKnife.bind(this)
        viewResult.visibility = View.GONE
        stateLayout.setErrorType(EmptyLayout.NETWORK_LOADING)
        api = WXAPIFactory.createWXAPI(this, CachePaths.getWeixinId(this), true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) return
        val paid = resp.errCode == BaseResp.ErrCode.ERR_OK
        stateLayout.setErrorType(EmptyLayout.HIDE_LAYOUT)
        viewResult.visibility = View.VISIBLE
        viewResultOK.visibility = if (paid) View.VISIBLE else View.GONE
        viewResultFail.visibility = if (paid) View.GONE else View.VISIBLE
        if (paid) UserInfoManager.fetchUserInfo()
    }

    fun onClick(v: View) {
        if (v.id == R.id.btn_wxpay_complete) finish()
    }
}
