package com.evroren.materialspace.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.BuyVIPActivity
import com.evroren.materialspace.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import android.widget.RadioGroup
import android.widget.TextView
import com.evroren.materialspace.idleUntil

/** Buying a membership: the plans, WeChat's absence, and WeChat's answer to a payment. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /** WeChat's answer to a payment, as the WeChat app hands it to the entry activity. */
    private fun wechatAnswers(errCode: Int): Intent {
        val resp = PayResp()
        resp.errCode = errCode
        resp.prepayId = "wx1"
        val bundle = Bundle()
        resp.toBundle(bundle)
        val content = "weixin://sendresp?appid=" + AppContext._context.packageName
        return Intent(AppContext._context, WXPayEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    @Test
    fun aFailedAndASuccessfulPaymentEachShowTheirView() {
        val failed = Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatAnswers(-2)).setup().get()
        assertEquals(View.VISIBLE to View.GONE, failed.viewResultFail.visibility to failed.viewResultOK.visibility)
        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatAnswers(0)).setup().get()
        assertEquals(View.VISIBLE to View.GONE, paid.viewResultOK.visibility to paid.viewResultFail.visibility)
        paid.findViewById<View>(R.id.btn_wxpay_complete).performClick()
        // ButterKnife's click debouncer opens again once the main thread runs
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(paid.isFinishing)
    }

    @Test
    fun thePlansShowAndWithoutWechatTheScreenSaysSo() {
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
        val screen = Robolectric.buildActivity(BuyVIPActivity::class.java).setup().get()
        val plans = screen.findViewById<RadioGroup>(R.id.rg_plans)
        idleUntil { plans.childCount > 0 && screen.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertEquals("VIP月卡  ￥19.90", (plans.getChildAt(0) as TextView).text)
        assertEquals("应付：￥19.90", screen.findViewById<TextView>(R.id.tv_price).text)
        screen.findViewById<View>(R.id.btn_buy).performClick()
        assertEquals("您还未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast())
    }
}
