package com.evroren.materialspace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp

/** The texts of a view and of all views inside it, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** WeChat's answer [resp], as the WeChat app hands it to [activity], with what proves it WeChat's (the SDK's own checksum). */
fun wechatAnswers(resp: BaseResp, activity: Class<*>): Intent {
    val bundle = Bundle()
    resp.toBundle(bundle)
    val content = "weixin://sendresp?appid=" + AppContext._context.packageName
    return Intent(AppContext._context, activity).putExtras(bundle)
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_wxapi_command_type", resp.type)
        .putExtra("_mmessage_content", content)
        .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
}
