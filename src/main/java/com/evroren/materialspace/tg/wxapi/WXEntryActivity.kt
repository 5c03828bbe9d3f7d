/*
 * Receives WeChat's callbacks. onCreate and onNewIntent each hand the intent to a fresh WeChat API
 * object, which calls onReq or onResp on this activity. A successful sign-in response carries an
 * auth code that the repository exchanges for the user. The user is then saved, the watermark
 * fetched, and the activity finishes once the answer is handled.
 */
package com.evroren.materialspace.tg.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.UserInfoBean
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.UserInfoManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Where WeChat answers a sign-in request: the auth code signs the user in with the server. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, CachePaths.getWeixinId(this), true).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new intent; otherwise an activity reused
        // for a second callback keeps the first one.
        setIntent(intent)
        WXAPIFactory.createWXAPI(this, CachePaths.getWeixinId(this), true).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Any other response shows an error and closes the screen, whether it was cancelled,
        // denied, or of a different response type.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ErrorHandler.showMessage(this, ErrorHandler.TYPE_ERROR, "微信登录未完成")
            finish()
            return
        }
        AppContext.repository!!.loginWechat(resp.code).subscribe(object : ErrorObserver<UserInfoBean>() {
            override fun onNext(user: UserInfoBean) {
                UserInfoManager.saveUserInfo(user)
                UserInfoManager.fetchWaterMarker()
                finish()
            }

            override fun onError(e: ApiException) {
                ErrorHandler.showMessage(this@WXEntryActivity, ErrorHandler.TYPE_ERROR, e.errorMessage)
                finish()
            }
        })
    }
}
