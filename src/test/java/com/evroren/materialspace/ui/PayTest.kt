package com.evroren.materialspace.ui

import android.view.View
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.BuyVIPActivity
import com.evroren.materialspace.wxapi.WXPayEntryActivity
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
import com.evroren.materialspace.wechatAnswers

/** Buying a membership: the plans, WeChat's absence, and WeChat's answer to a payment. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /** WeChat's answer to a payment. */
    private fun payAnswer(errCode: Int) = wechatAnswers(PayResp().apply { this.errCode = errCode; prepayId = "wx1" }, WXPayEntryActivity::class.java)

    @Test
    fun aFailedAndASuccessfulPaymentEachShowTheirView() {
        val failed = Robolectric.buildActivity(WXPayEntryActivity::class.java, payAnswer(-2)).setup().get()
        assertEquals(View.VISIBLE to View.GONE, failed.viewResultFail.visibility to failed.viewResultOK.visibility)
        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java, payAnswer(0)).setup().get()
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
