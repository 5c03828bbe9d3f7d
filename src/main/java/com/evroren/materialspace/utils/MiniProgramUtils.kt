package com.evroren.materialspace.utils

import android.app.Activity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object MiniProgramUtils {
    /** Asks WeChat (app id appId) to open the mini program userName at path; false when WeChat won't take it. */
    @JvmStatic
    fun open(activity: Activity, appId: String, userName: String, path: String?): Boolean {
        val api = WXAPIFactory.createWXAPI(activity, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return api.sendReq(req)
    }
}
